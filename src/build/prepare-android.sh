#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}/
#  2. puts the AARs' classes.jar (and libs/*.jar) contents on the class path:
#     main AARs -> target/classes, test-scope AARs (androidx.test:monitor...) -> target/test-classes
#  3. makes the pool assets from src/main/pool (sqlite3 and zip): personalHamTest.db, and the pool
#     zip named by the update manifest holding hamtest.db and the question figures
#  4. compiles app res + every AAR's res with aapt: R.java for the app package and every AAR
#     package with a non-empty R.txt, and target/robolectric/resources.ap_ (resources + assets)
# usage: prepare-android.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK
# Debian's aapt, unzip, sqlite3 and zip must be installed.
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars
gen=$target/generated-sources/aapt
rm -rf "$aars" "$gen"
mkdir -p "$aars/main" "$aars/test" "$gen" "$target/classes" "$target/test-classes" "$target/robolectric"

unpack() { # $1: main|test, $2: where the classes go
  local f d j
  for f in "$target/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$aars/$1/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# aapt (v1) does not know aapt2's <id name="x"/> shorthand, used by newer AARs
find "$aars/main" -path '*/res/values*' -name '*.xml' \
  -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

assets=$target/assets pool=$target/pool
rm -rf "$assets" "$pool"
mkdir -p "$assets" "$pool"
cp -r "$base/src/main/assets/." "$assets/"
sqlite3 "$assets/personalHamTest.db" < "$base/src/main/pool/personalHamTest.sql"
sqlite3 "$pool/hamtest.db" < "$base/src/main/pool/hamtest.sql"
zipname=$(sed -n 's/.*"filename" *: *"\([^"]*\)".*/\1/p' "$assets/pool_manifest.json" | head -n 1)
zip -qj "$assets/$zipname" "$pool/hamtest.db" "$base"/src/main/pool/*.png

res=(-S "$base/src/main/res")   # first -S wins over the later ones
pkgs=()
for d in "$aars"/main/*/; do
  if [ -d "$d/res" ]; then res+=(-S "${d}res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" \
  -A "$assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/robolectric/resources.ap_"
