#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>, puts their classes on
# the class paths (target/classes, target/test-classes) and runs Debian's aapt over the app's and the
# AARs' resources: R.java for the app and for each AAR package, and target/resources.ap_ for
# Robolectric, which finds it through com/android/tools/test_config.properties.
# Usage: build/resources.sh <framework-res.apk>   (run from the project's root by Maven)
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aars/unpacked" "$target/generated-sources/r"
mkdir -p "$target/aars/unpacked" "$target/generated-sources/r" "$target/classes" \
         "$target/test-classes/com/android/tools"
res_dirs=(-S src/main/res)
packages=()
for scope in compile test; do
    [ -d "$target/aars/$scope" ] || continue
    for aar in "$target/aars/$scope"/*.aar; do
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$dir"
        classes="$target/classes"
        [ "$scope" = test ] && classes="$target/test-classes"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ "$scope" = compile ]; then
            [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
     "${res_dirs[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" \
     -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
