#!/usr/bin/env bash
# Runs in Maven's generate-sources phase:
#  1. unpacks the Android libraries (AARs) that Maven copied to target/aars into target/classes
#     (test-only ones into target/test-classes), with their resources rewritten for Debian's aapt;
#  2. copies src/main/java, less the files named in build/left-out.txt, to target/src-build;
#  3. makes the R classes and target/resources.ap_ with aapt;
#  4. makes the stand-in server's certificate for the names in stubs/server/hosts, and a trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r

unpack() { # aar, classes dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar); d=$T/aar/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g'
      find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
}
# libraries still built against the support library are rewritten to AndroidX first
for a in $T/aars/refresh-layout-kernel-*.aar; do
  [ "$a.jetified" -nt "$a" ] || { java -cp "$T/jetifier/*" build/Jetify.java "$a" "$a.tmp" && mv "$a.tmp" "$a" && touch "$a.jetified"; }
done
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

# sources less the left-out list
rm -rf $T/src-build; mkdir -p $T/src-build
cp -r src/main/java/. $T/src-build/
sed -E '/^\s*(#|$)/d' build/left-out.txt | while read -r f; do rm -f "$T/src-build/$f"; done

# R classes and the resource package: aapt writes the app's R; the packages in build/r-packages.txt
# get a copy of it; each library gets an R with the names in its own R.txt and the app's values
res=(-S src/main/res)
for a in $T/aars/*.aar; do d=$T/aar/$(basename "$a" .aar); [ -d "$d/res" ] && res+=(-S "$d/res"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
R=$T/generated-sources/r
rm -rf $R; mkdir -p $R
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  -J $R --output-text-symbols $T -F $T/resources.ap_
app=$R/com/qihoo/wg/wotbox/an/R.java   # comments are most of its size
perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g; s#^public final class R#public class R#m' $app
sed -E '/^\s*(#|$)/d' build/r-packages.txt | while read -r pkg; do
  mkdir -p "$R/${pkg//.//}"
  sed "s/^package com\.qihoo\.wg\.wotbox\.an;/package $pkg;/" $app > "$R/${pkg//.//}/R.java"
done
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar); [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$R/${pkg//.//}/R.java" ] && continue
  mkdir -p "$R/${pkg//.//}"
  sort -k2,2 -s "$d/R.txt" | awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    !(($2 " " $3) in val) { next }
    $2 != t { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
    { print "    public static final " $1 " " $3 " = " val[$2 " " $3] ";" }
    BEGIN { print "package " pkg ";\npublic final class R {" }
    END { if (t != "") print "  }"; print "}" }' $T/R.txt - > "$R/${pkg//.//}/R.java"
done

# the stand-in server's certificate and the trust store the tests use
if [ ! -f $T/standin/trust.jks ] || [ stubs/server/hosts -nt $T/standin/trust.jks ]; then
  rm -rf $T/standin; mkdir -p $T/standin
  san=$(sed -E '/^\s*(#|$)/d' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127' | sort -u | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -keystore $T/standin/server.jks -storetype PKCS12 -storepass standin -keypass standin \
    -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore $T/standin/server.jks -storepass standin -alias server -file $T/standin/server.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $T/standin/trust.jks -storetype PKCS12 -storepass standin \
    -alias server -file $T/standin/server.cer >/dev/null 2>&1
fi
