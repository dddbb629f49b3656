#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the support library AARs into the class
# folders (as an APK would bundle them), runs aapt once over the app's resources and assets and the
# AARs' resources to make R and target/resources.ap_, turns the AIDL interfaces into Java, and
# writes the config that Robolectric reads from the test class path.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/aidl"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/aidl"

res=()
pkgs=()
unpack() { # aar, class folder, whether its resources go into the app's
    local d=$t/aar-x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ "$3" = yes ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$t"/aar/*.aar; do unpack "$aar" "$t/classes" yes; done
for aar in "$t"/aar-test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$t/test-classes" no; done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res[@]}" -A "$base/src/main/assets" -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The first commit holds the app's Manifest class itself.
rm -f "$t/generated-sources/r/com/samsung/accessory/beansmgr/Manifest.java"

# The callback interface exists only as Java; aidl learns of it from a preprocessed declaration.
echo "interface com.samsung.accessory.beans.service.IBTRemoteServiceCallBack;" > "$t/aidl-declared.aidl"
find "$base/src/main/aidl" -name '*.aidl' -print0 | xargs -0 aidl -p"$t/aidl-declared.aidl" \
    -I"$base/src/main/aidl" -o"$t/generated-sources/aidl"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.samsung.accessory.beansmgr
PROPS
