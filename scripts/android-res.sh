#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes onto the class path), then links
# src/main/res with their resources through Debian's aapt into R classes and target/resources.ap_,
# and tells Robolectric where those are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=${1:-$root/target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=(com.lormevio.push com.belnorex.yystat)
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case $(basename "$d") in androidx.test*) out=$t/test-classes;; *) out=$t/classes;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lormevio.youyugjj
PROPS
