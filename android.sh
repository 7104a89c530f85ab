#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that the build copied to target/aars (their
# classes into target/classes) and makes R and target/app.apk, which Robolectric reads, with aapt.
set -e
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aars/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
