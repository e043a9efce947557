#!/usr/bin/env bash
# Makes the AARs usable by javac and Robolectric: unzips each AAR that the dependency plugin copied
# into target/aar (its classes.jar and libs/*.jar into target/classes), then lets Debian's aapt make
# R.java for the app and every AAR package, and target/resources.ap_ from all the resources.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
work="$target/aar-unpacked"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r" "$target/native"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$work/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then
                unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || { rc=$?; [ $rc -le 1 ] || [ $rc -eq 11 ]; }
            fi
        done
    fi
    # The old support library's resources repeat AndroidX's under the same names: its R comes
    # from --extra-packages over AndroidX's resources.
    if [[ "$name" != support-* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
# The file-log library's own code (com.tencent.mars.xlog, com.ixleria.logs) uses the R of its
# package over the app's resources.
packages+=(com.tencent.mars.xlog)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
