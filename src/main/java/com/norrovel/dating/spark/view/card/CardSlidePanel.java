package com.norrovel.dating.spark.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of Let's Meet cards. The top card follows the finger; dropped far enough to one side it
 * vanishes as a pass (left, {@link #VANISH_TYPE_LEFT}) or a like (right, {@link #VANISH_TYPE_RIGHT}),
 * else it springs back. A prompt card (user id "-1" or "-2") holds the stack until its own buttons
 * release it with setTrueAction/setCanNotSlide.
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    public interface CardSwitchListener {
        /** The card at index is on top. */
        void onShow(int index);

        /** The card at index left the stack to the side type tells. */
        void onCardVanish(int index, int type);
    }

    private final List<LetsMeetGameBean> data = new ArrayList<>();
    private int index;
    private CardItemView topCard;
    private CardSwitchListener listener;
    /** False while a prompt card is on top: the like/pass buttons do nothing. */
    private boolean trueAction = true;
    private boolean canNotSlide;
    private boolean canSlideVertical = true;
    private float downX, downY;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.listener = listener;
    }

    public void fillData(List<LetsMeetGameBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        index = 0;
        showTop();
    }

    public List<LetsMeetGameBean> getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    /** Puts a card back on top of the stack (undo). */
    public void restore(LetsMeetGameBean bean) {
        data.add(index, bean);
        showTop();
    }

    /** Drops the card of this member wherever it is in the stack, with no action sent. */
    public boolean remove(String usrId) {
        for (int i = index; i < data.size(); i++) {
            if (data.get(i).getUsr_id().equals(usrId)) {
                data.remove(i);
                if (i == index) {
                    showTop();
                }
                return true;
            }
        }
        return false;
    }

    public LetsMeetGameBean getTopCard() {
        return index < data.size() ? data.get(index) : null;
    }

    private void showTop() {
        removeAllViews();
        topCard = null;
        LetsMeetGameBean bean = getTopCard();
        if (bean == null) {
            return;
        }
        topCard = new CardItemView(getContext());
        addView(topCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        boolean prompt = "-1".equals(bean.getUsr_id()) || "-2".equals(bean.getUsr_id());
        trueAction = !prompt;
        canNotSlide = prompt;
        topCard.fillData(bean);
        if (listener != null) {
            listener.onShow(index);
        }
    }

    public void setTrueAction(boolean trueAction) {
        this.trueAction = trueAction;
    }

    public void setCanNotSlide(boolean canNotSlide) {
        this.canNotSlide = canNotSlide;
    }

    public void setCanSlideVertical(boolean canSlideVertical) {
        this.canSlideVertical = canSlideVertical;
    }

    /** The like/pass buttons: the top card vanishes to the side type tells. */
    public void vanishOnBtnClick(int type) {
        if (!trueAction || topCard == null) {
            return;
        }
        vanish(type);
    }

    private void vanish(int type) {
        int vanished = index++;
        showTop();
        if (listener != null) {
            listener.onCardVanish(vanished, type);
        }
    }

    /** Puts the top card back in place (after a drag that was left unfinished). */
    public void resetCard() {
        if (topCard != null) {
            topCard.setTranslationX(0);
            topCard.setTranslationY(0);
            topCard.setRotation(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            return false;
        }
        return !canNotSlide && topCard != null && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getRawX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canNotSlide || topCard == null) {
            return false;
        }
        float dx = ev.getRawX() - downX, dy = canSlideVertical ? ev.getRawY() - downY : 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                topCard.setTranslationY(dy);
                topCard.setRotation(dx / 20);
                topCard.leftPassView.setVisibility(dx > 0 ? View.VISIBLE : View.INVISIBLE);
                topCard.rightPassView.setVisibility(dx < 0 ? View.VISIBLE : View.INVISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 3f) {
                    vanish(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
                } else {
                    resetCard();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetCard();
                return true;
            default:
                return true;
        }
    }
}
