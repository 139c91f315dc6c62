#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources):
# unpacks the support-library AARs (their classes go where javac and the tests see them),
# then aapt makes com.sydatix.R, the AARs' R classes and the resource apk Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/aapt
res_args=()
packages=()

unpack() { # $1: folder of .aar files, $2: folder for their classes
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    out=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$out" ]; then
      mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      [ ! -f "$out/classes.jar" ] || { unzip -qo "$out/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
    fi
    if [ "$1" = "$target/aars" ]; then
      [ ! -d "$out/res" ] || res_args+=(-S "$out/res")
      pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      packages+=("$pkg")
    fi
  done
}

unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-aar-classes"

assets=()
[ ! -d "$base/src/main/assets" ] || assets=(-A "$base/src/main/assets")
mkdir -p "$gen" "$target/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/aapt/resources.ap_"
