#!/usr/bin/env bash
# Called from the pom: puts the classes of each AAR dependency into target/classes, with the <package>.R
# classes an Android build would generate (ids given from R.txt's placeholders), and packs the test
# resources with aapt into target/test-res.apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/classes gen=target/aar-r
mkdir -p "$out" "$gen"
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar) dir=target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ -s "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p "$gen/$name"
    # Each type gets 0x7fTT0000 and each name its own entry; styleable indices and arrays stay as given.
    sort -k2,2 -s "$dir/R.txt" | awk -v pkg="$pkg" '
        BEGIN { print "package " pkg ";\npublic final class R {" }
        $2 != type { if (type != "") print "}"; type = $2; t++; n = 0; print "public static final class " type " {" }
        $1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); print "public static int[] " $3 " = " v ";"; next }
        type == "styleable" { print "public static int " $3 " = " $4 ";"; next }
        { printf "public static int %s = 0x%08x;\n", $3, 2130706432 + t * 65536 + n++ }
        END { if (type != "") print "}"; print "}" }' > "$gen/$name/R.java"
done
find "$gen" -name R.java | xargs -r javac -nowarn -d "$out"
if [ -d src/test/res ]; then
    aapt package -f -M src/test/AndroidManifest.xml -S src/test/res \
        -I /usr/share/android-framework-res/framework-res.apk -F target/test-res.apk
fi
