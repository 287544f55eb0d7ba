#!/usr/bin/env bash
# Build step, run by Maven in target/: unpacks each AAR that copy-dependencies left in aar/, puts its
# classes on the class path (androidx.test ones on the test class path only), then has Debian's aapt
# make R and the resource APK (resources.ap_, assets included) that Robolectric loads.
set -euo pipefail
main=$1
mkdir -p classes test-classes generated-sources/r
res=(); pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}; rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
  case $aar in aar/androidx.test.*) out=test-classes;; *) out=classes;; esac
  [ ! -f "$dir/classes.jar" ] || unzip -qq -o "$dir/classes.jar" -d $out
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A "$main/assets" -J generated-sources/r -F resources.ap_
