#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources.  Usage: android-prepare.sh <basedir> <build-dir> <variant>
#  1. unzip each AAR from <build-dir>/aar-files into <build-dir>/aar/<name>/
#  2. extract its classes.jar and libs/*.jar into <build-dir>/classes (javac + surefire class path)
#  3. assets: src/main/assets plus the variant's app_page_config.json
#  4. aapt: app res + every AAR's res -> <build-dir>/aapt/gen/**/R.java and <build-dir>/aapt/resources.ap_
#  5. write <build-dir>/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; BUILD=$2; VARIANT=${3:-cancer}
FILES=$BUILD/aar-files; AARS=$BUILD/aar; OUT=$BUILD/aapt; CLASSES=$BUILD/classes
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt  >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$BASE/src/main/variants/$VARIANT/app_page_config.json" ] || { echo "unknown variant: $VARIANT" >&2; exit 1; }

mkdir -p "$AARS" "$CLASSES"
for aar in "$FILES"/*.aar; do
  [ -e "$aar" ] || continue
  d=$AARS/$(basename "$aar" .aar)
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt (v1) does not know aapt2's short form <id name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # android:lStar (API 31) is not in Debian's framework-res.apk (API 29): dropped, aliased in R.java below
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    fi
    touch "$d"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
  done
done
rm -f "$CLASSES/module-info.class"

ASSETS=$BUILD/assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
cp "$BASE/src/main/variants/$VARIANT/app_page_config.json" "$ASSETS/"

rm -rf "$OUT"; mkdir -p "$OUT/gen"
res_args=(-S "$BASE/src/main/res")
pkgs=()
for part in lib basic browse connection spark message payment; do pkgs+=("com.norrovel.dating.$part"); done
for d in "$AARS"/*/; do
  m=$d/AndroidManifest.xml
  [ -f "$m" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "${d%/}/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$OUT/gen" \
  -F "$OUT/resources.ap_"

find "$OUT/gen" -name R.java -exec sed -i -E \
  's/^([[:space:]]*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' {} +

cfg=$BUILD/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.norrovel.dating
CFG
