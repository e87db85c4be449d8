#!/usr/bin/env bash
# Puts the androidx AARs' classes on the class paths and runs aapt over the app's and the
# AARs' resources: R classes into generated-sources/r, the resource apk for Robolectric.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
res_args=()
packages=(com.velvoro.filter.sticker.beauty.camera.ui com.android.camera2)

for scope in main test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  mkdir -p "$dest"
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # the test copy also holds the main AARs: take only the test-only ones
    [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt 1 does not know aapt2's <id name="x"/> shorthand.
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

if ls "$target"/aar/main/*.aar >/dev/null 2>&1; then
  count=$(ls "$target"/aar/main/*.aar | wc -l)
  if [ "$(ls "$target"/aar/main | sed 's/-[0-9].*//' | sort | uniq -d | wc -l)" != 0 ]; then
    echo "Two versions of one AAR in $target/aar/main: run mvn clean" >&2; exit 1
  fi
fi

mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
