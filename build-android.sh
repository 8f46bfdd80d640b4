#!/usr/bin/env bash
# Build step called by the pom in generate-sources: puts each AAR's classes on the class path,
# compiles the resources with Debian's aapt (R for the app and for every library package), tells
# Robolectric where they are, and builds the native library libfaceswap.so with gcc.
set -euo pipefail

base="$(cd "$(dirname "$0")" && pwd)"
target="${1:-$base/target}"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aar"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/native"

# Each AAR the pom copied: unpacked beside it, its classes put on the class path (the test-only
# ones with the test classes), its res/ handed to aapt and its package given an R.
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    manifest="$dir/AndroidManifest.xml"
    case "$(basename "$aar")" in
        androidx.test*) out="$target/test-classes" ;;
        *) out="$target/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done

# The jars' manifests and module descriptors are not the app's.
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

apk="$target/faceswap-resources.apk"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.obrimex.faceswap
EOF

java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -O2 -shared -fPIC -Wall \
    -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/src/main/jni/faceswap.c" -lm -o "$target/native/libfaceswap.so"
