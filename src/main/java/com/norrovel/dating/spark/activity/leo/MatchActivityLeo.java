package com.norrovel.dating.spark.activity.leo;

import com.norrovel.dating.spark.activity.MatchActivity;

/**
 * Leo's match page, which SparkFragmentLeo starts directly with the tab it wants; the same three
 * lists.
 */
public class MatchActivityLeo extends MatchActivity {
}
