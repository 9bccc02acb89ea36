#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class path (target/classes), and runs Debian's aapt once over the
# app's and every AAR's resources, writing R, target/resources.ap_ and Robolectric's
# test_config.properties. The first argument is the build folder (target by default).
set -e
cd "$(dirname "$0")"
T="${1:-$PWD/target}"
rm -rf "$T/aar-x"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=()
PKGS=()
for a in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "$d/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^apptools.icallscreen.icallscreen$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=apptools.icallscreen.icallscreen
CONF
