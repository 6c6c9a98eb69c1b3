#!/bin/bash
# Unpacks the AARs, merges their manifests into the app's, runs aapt (R.java and the resource APK
# that Robolectric loads) and writes an R class for each library package. Called by the pom.
set -euo pipefail
TARGET=$1 FRAMEWORK=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
AAR=$TARGET/aar OUT=$TARGET/aapt GEN=$TARGET/generated-sources/r
mkdir -p "$OUT" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

if [ ! -f "$AAR/.unpacked" ]; then
    for kind in main test; do
        classes=$TARGET/classes
        [ $kind = test ] && classes=$TARGET/test-classes
        for f in "$AAR/$kind"/*.aar; do
            [ -e "$f" ] || continue
            d=$AAR/x/$kind/$(basename "$f" .aar)
            rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -e "$j" ] && unzip -qo "$j" -d "$classes" -x 'META-INF/*'
            done
            if [ -d "$d/res" ]; then
                # aapt v1 reads neither <id name=".."/> nor format= on android: attrs, nor @id/ before its @+id/
                find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' {} +
                find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#="@id/#="@+id/#g' {} +
            fi
        done
    done
    touch "$AAR/.unpacked"
fi

# Manifest: the app's, with each library's <application> children added (same-named ones joined)
python3 - "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml" "$AAR"/x/main/*/AndroidManifest.xml <<'PY'
import re, sys
import xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
src, dst, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
extra, seen = [], {}
for lib in libs:
    text = open(lib).read().replace('${applicationId}', 'com.qualadex.android')
    app = ET.fromstring(text).find('application')
    for child in (app if app is not None else []):
        for key in [k for k in child.attrib if 'tools' in k]:
            del child.attrib[key]
        key = (child.tag, child.get(A + 'name'))
        if key in seen:
            seen[key].extend(list(child))
        else:
            seen[key] = child
            extra.append(child)
text = open(src).read()
i = text.rindex('</application>')
open(dst, 'w').write(text[:i] + ''.join(ET.tostring(e, encoding='unicode') for e in extra) + text[i:])
PY

res=(-S "$BASE/src/main/res")
for d in "$AAR"/x/main/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
    -J "$GEN" -F "$OUT/resources.ap_"

# Library code reads its own R classes: let each extend the app's
R=$GEN/com/qualadex/android/R.java
sed -i 's/public static final class/public static class/' "$R"
nested=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
for d in "$AAR"/x/main/*; do
    [ -d "$d/res" ] || [ -s "$d/R.txt" ] || continue
    pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$pkg" = com.qualadex.android ] && continue
    file=$GEN/${pkg//.//}/R.java
    [ -f "$file" ] && continue
    mkdir -p "$(dirname "$file")"
    { echo "package $pkg; public final class R {"
      for n in $nested; do echo "public static final class $n extends com.qualadex.android.R.$n {}"; done
      echo "}"; } > "$file"
done
