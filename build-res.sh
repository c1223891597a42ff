#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved ($1, a path list; $2, Robolectric's test AARs, whose
# classes go to target/test-classes) and runs Debian's aapt over the app's
# resources and theirs: R classes go to target/generated-sources/r, the resource apk to
# target/resources.ap_ (Robolectric reads it through test_config.properties).
set -euo pipefail
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res=(-S src/main/res)
packages=com.ms.dna.evolutionrunner
IFS=: read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt rejects <id name=.../> in values files
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=\("[^"]*"\)[^/]*/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$pkg" = androidx.lifecycle.viewmodel.savedstate ] || packages="$packages:$pkg"
  fi
done
IFS=: read -ra test_aars <<< "${2:-}"
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$out/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" classes.jar -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$out/test-classes"
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
