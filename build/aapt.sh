#!/bin/bash
# Links the app's resources with those of every unpacked AAR (Debian's aapt), writes the R classes
# of the app and the libraries, puts each AAR's classes.jar on the class path (target/classes),
# and tells Robolectric where the resource package is.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
target=$(cd "$target" && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S "$base/src/main/res")
pkgs=com.galsatec.comm
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    # AARs from before androidx name the support library: jetify.py gives them the androidx names
    # (androidx's own keep theirs: androidx.core defines classes under android/support/v4)
    jetify=("python3" "$base/build/jetify.py"); [[ ${d##*/} == androidx.* ]] && jetify=(true)
    mkdir -p "$d/classes" && (cd "$d" && jar xf "$aar") && "${jetify[@]}" "$d"
    [ -f "$d/classes.jar" ] && (cd "$d/classes" && jar xf "$d/classes.jar" && rm -rf META-INF/MANIFEST.MF) && "${jetify[@]}" "$d/classes"
  fi
  [ -f "$d/.on-classpath" ] || (cp -r "$d/classes/." "$target/classes/" && touch "$d/.on-classpath")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  if [ -d "$d/res" ]; then
    # this aapt reads ids only in the <item type="id"> form
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
  --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galsatec.hub
PROPS
