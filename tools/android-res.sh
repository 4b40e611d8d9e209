#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AARs that Maven resolved, puts their
# classes on the class path (main ones into target/classes, test ones into target/test-classes),
# compiles src/main/res with every AAR's res/ through Debian's aapt into R.java and a resource apk,
# and writes the test_config.properties through which Robolectric finds that apk and the manifest.
set -euo pipefail
target=$1
base=$2
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/r-new"
main_aars=$(tr ':' '\n' < "$target/aar-main.txt")
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$target/aar-all.txt"); do
  dir="$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
  out="$target/test-classes"
  if grep -qxF "$aar" <<<"$main_aars"; then
    out="$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -n "$jar" -d "$out"
  done
done
packages+=(com.elmetra.clubx.uicore com.elmetra.clubx.base com.elmetra.cauth)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/r-new" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

# Only a changed R.java is copied over: an unchanged tree then compiles nothing again.
(cd "$target/r-new" && find . -name R.java) | while read -r r; do
  cmp -s "$target/r-new/$r" "$target/generated-sources/r/$r" ||
    { mkdir -p "$(dirname "$target/generated-sources/r/$r")"; cp "$target/r-new/$r" "$target/generated-sources/r/$r"; }
done

props="android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.elmetra.clubx"
config="$target/test-classes/com/android/tools/test_config.properties"
[ "$(cat "$config" 2>/dev/null)" = "$props" ] || echo "$props" >"$config"
