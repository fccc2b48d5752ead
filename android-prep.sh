#!/bin/bash
# Android inputs for a plain-Maven build; run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin:build-classpath has written the paths of all dependencies of type aar
# (compile and test scope, in POM order) to target/aars.txt.
#  1. target/src     = src/main/java and stubs/ minus the globs in compile-excludes.txt (+ R.java from aapt)
#  2. target/classes <- each AAR's classes.jar and libs/*.jar (so javac, kotlinc and surefire see them)
#  3. aapt (v1)      -> target/app.ap_, R.java for the app, and an R.java for every AAR package that has resources
#  4. Robolectric    -> target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
shopt -s nullglob globstar
cd "$(dirname "$0")"
T=$PWD/target
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# 1. sources to compile
rm -rf "$T/src" && mkdir -p "$T/src" "$T/classes" "$T/aar" && cp -r src/main/java/. "$T/src/"
if [ -d stubs ]; then (cd stubs && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$T/src" \;); fi
# drop classes an earlier build compiled from these packages, so an excluded source leaves none behind
(cd "$T/src" && find . -type d) | while read -r d; do if [ -d "$T/classes/$d" ]; then rm -f "$T/classes/$d"/*.class; fi; done
if [ -f compile-excludes.txt ]; then
  (cd "$T/src" && sed -e 's/#.*//' -e 's/[[:space:]]*$//' ../../compile-excludes.txt | while read -r glob; do
     if [ -n "$glob" ]; then for f in $glob; do rm -rf -- "$f"; done; fi; done)
fi

# 2. explode AARs once (directory named after the versioned file), classes.jar -> target/classes
#    (re-extracted into a wiped target/classes only when the AAR list changed)
res=(); declare -A rtxt
stamp=$T/classes/.aar-classes
[ -f "$stamp" ] && cmp -s "$stamp" "$T/aars.txt" && fresh=1 || { fresh=0; rm -rf "$T/classes"; mkdir -p "$T/classes"; }
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    rm -rf "$d.tmp" && unzip -qo "$aar" -d "$d.tmp"
    # Rewrite aapt2-era resources into what aapt v1 (API-29 framework) accepts. Needed by any androidx set:
    #   <id name="x"/> -> <item type="id" name="x"/>;  no format= on re-declared android: attrs;
    #   layouts' forward id references @id/x -> @+id/x.
    # Needed only by newer sets (variant B; no-ops otherwise): android:lStar (API 31) in core's styleable ->
    #   app attr android_lStar (same R field name); <dimen>30%</dimen> -> fraction item; drop -v30+ resource dirs
    #   (API>29 framework refs; Robolectric then uses the defaults); inline aapt2 <macro>s.
    for v in "$d.tmp"/res/values*/*.xml; do
      sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
             -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' \
             -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
             -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' "$v"
    done
    for v in "$d.tmp"/res/layout*/*.xml; do sed -i 's#"@id/#"@+id/#g' "$v"; done
    rm -rf "$d.tmp"/res/*-v3[0-9] "$d.tmp"/res/*-v[4-9][0-9]
    macros=$(cat /dev/null "$d.tmp"/res/values/*.xml | sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([\"<]\\)|\2\\1|g#p')
    if [ -n "$macros" ]; then find "$d.tmp/res" -name '*.xml' -exec sed -i -e "$macros" -e '/<macro name=/d' {} +; fi
    mv "$d.tmp" "$d"
  fi
  if [ $fresh = 0 ]; then for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then rtxt[$(pkg "$d/AndroidManifest.xml")]+=" $d/R.txt"; fi
done
cp "$T/aars.txt" "$stamp"

# 3. resources -> target/app.ap_ (what Robolectric loads), the app's R.java and R.txt (final ids);
#    then, like AGP, one small non-final R.java per library package with just the symbols of its R.txt
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/src" --output-text-symbols "$T" -F "$T/app.ap_"
for p in $(printf '%s\n' "${!rtxt[@]}" | sort); do
  mkdir -p "$T/src/${p//.//}"
  sort -u ${rtxt[$p]} | awk -v pkg="$p" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = $1 " " $3 " = " v; next }
    ($2 " " $3) in val { body[$2] = body[$2] "    public static " val[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]; print "}" }
  ' "$T/R.txt" - > "$T/src/${p//.//}/R.java"
done

# 4. Robolectric's build-system API (binary resources)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
