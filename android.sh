#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources) from the project's root:
# unpacks the AARs that the dependency plugin copied to target/aar/{main,test}, puts their
# classes on the main and test class paths, runs aapt on the app's and the AARs' resources
# (R.java and the resource package) and points Robolectric at the manifest and that package.
# Usage: android.sh <framework-res.apk>
set -euo pipefail
framework=$1
target=$PWD/target
rm -rf "$target/aar/exploded"
res=()
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in $(find "$target/aar/$scope" -name '*.aar' | sort); do
    rel=$(dirname "${aar#"$target/aar/$scope/"}")
    dir=$target/aar/exploded/${rel//\//_}
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
