#!/usr/bin/env bash
# Puts the classes of every unpacked AAR on the class path and runs aapt once, which makes R for the
# app and for each library package and the resource package that Robolectric loads.
# Usage: tools/android-build.sh <build directory>   (run by Maven in generate-sources)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
unpacked=$target/aars-unpacked
framework=/usr/share/android-framework-res/framework-res.apk

res_dirs=()
packages=()
for file in $(cd "$aars" && find * -name '*.aar' | sort); do
    aar=$unpacked/${file%.aar}
    manifest=$aar/AndroidManifest.xml
    [ -f "$manifest" ] || { mkdir -p "$aar" && unzip -qo "$aars/$file" -d "$aar"; }
    # androidx.test comes with Robolectric and belongs to the tests only.
    case "$file" in
        androidx/*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    mkdir -p "$classes"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_dirs+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
    fi
done

mkdir -p "$target/generated-sources/r" "$root/src/main/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_dirs[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=ecards.greetings.wishes.maker
PROPS
