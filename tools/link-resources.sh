#!/usr/bin/env bash
# Links Android resources with Debian's aapt, as the Android build would:
# unzips each AAR that Maven copied to target/aar, puts its classes into target/classes
# (so they are on the compile and test class path), then links the project's res with
# every AAR's res into target/resources.apk, generating R for the project, the face SDK's package
# and each AAR package.
# Also writes the config from which Robolectric reads that apk.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
package=$(grep -o 'package="[^"]*"' "$manifest" | cut -d'"' -f2)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
# The face SDK's code imports its R from its own package.
extra=(com.jallelor.sdk)
for aar in "$target"/aar/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.apk"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.apk
android_custom_package=$package
PROPS
