#!/usr/bin/env bash
# Build step (Maven generate-sources): puts the classes of the AAR dependencies on the class path
# and makes R and the resource package with aapt from src/main/res plus the AARs' res.
#   $1 = framework-res.apk to link against
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/classes" "$target/aarx" "$target/generated-sources/r"

extra=()
res=()
# The classes of every AAR, the app's and those Robolectric brings (test/ holds both), go to the
# app's classes: surefire would take those in the test classes for tests. Only the app's AARs
# (main/) bring resources.
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aarx/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # unzip exits with 11 when the jar has no META-INF to leave out.
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
  fi
  if [ -f "$target/aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

args=(package -f -m --auto-add-overlay -J "$target/generated-sources/r"
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}"
  -I "$framework" -F "$target/resources.ap_")
[ -d src/main/assets ] && args+=(-A src/main/assets)
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
fi
aapt "${args[@]}"
