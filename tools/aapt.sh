#!/usr/bin/env bash
# Links src/main/res with the resources of every AAR into R classes and target/resources.ap_
# (what Robolectric reads), and puts each AAR's classes.jar contents into target/classes.
# Usage: tools/aapt.sh <framework-res.apk>   (run by Maven in the generate-sources phase)
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=target
out=$t/resources.ap_
if [ -f "$out" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aar-files -newer "$out" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res_args=()
packages=()
for aar in $t/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt1 does not read these aapt2-era forms
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $t/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J $t/generated-sources/r -F "$out"
# The generated R files are large; their comments are dropped to keep compiling light.
find $t/generated-sources/r -name R.java -exec sed -i -e '/^\s*\/\*/,/\*\//d' -e '/^\s*\/\//d' {} +
