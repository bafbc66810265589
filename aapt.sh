#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go into target/classes, and
# their resources are linked with the app's by Debian's aapt into R classes for every library
# package and into target/app.ap_, the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aars
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
packages=
for aar in "$out"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  # androidx resources name attributes newer than the framework that aapt links against; no
  # class of this app reads them.
  case "$(basename "$dir")" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "${packages#:}" -F target/app.ap_
