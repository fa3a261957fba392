#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar/files,
# puts their classes where javac and surefire see them (target/classes), and links the app's
# resources with the libraries' through Debian's aapt into target/app.ap_, the R classes of the
# library packages and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
A=$T/aar/unpacked
GEN=$T/generated-sources/aapt
rm -rf "$A" "$GEN"
mkdir -p "$A" "$GEN" $T/classes $T/test-classes/com/android/tools
RES=()
for f in $T/aar/files/*.aar; do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    # Forms that aapt v1 rejects: <id name=".."/>, a format on an android: attr inside a
    # declare-styleable, and a forward @id/ reference in a layout.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
done
PKGS=androidx.appcompat:androidx.appcompat.resources:androidx.camera.view:androidx.cardview
PKGS=$PKGS:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment
PKGS=$PKGS:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
PKGS=$PKGS:androidx.startup:androidx.transition:androidx.viewpager2:com.google.android.gms.base
PKGS=$PKGS:com.google.android.gms.common:com.google.android.material
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -I "$FW" -J "$GEN" --extra-packages "$PKGS" -F $T/app.ap_
# The committed R classes keep their values: drop aapt's copies of them.
rm -f "$GEN/com/torsatia/evaluemaxai/R.java" "$GEN/androidx/viewpager/R.java"
{
  echo "android_resource_apk=$PWD/$T/app.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
} > $T/test-classes/com/android/tools/test_config.properties
