#!/bin/sh
# Build step (generate-sources): unpacks each AAR (classes into target/classes, res beside it) and links all
# resources with Debian's aapt into R.java and the resource APK that Robolectric reads.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/generated-sources/r
S=''; P=''
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d
  unzip -qo $a 'classes.jar' 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes 2>/dev/null || true; fi
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -n "$p" ]; then P="$P:$p"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages com.galdedex.wzh_lib:io.rong.imkit$P
# The first commit's com.velrinex.xingkongbeibei.Manifest stays the only class of that name.
rm -f $T/generated-sources/r/com/velrinex/xingkongbeibei/Manifest.java
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.velrinex.xingkongbeibei\n' \
  "$PWD" "$PWD" > $T/test-classes/com/android/tools/test_config.properties
