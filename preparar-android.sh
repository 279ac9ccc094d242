#!/usr/bin/env bash
# Lo llama Maven en generate-sources: desempaqueta cada AAR de target/aar, pone sus clases en
# target/classes y genera con aapt los R de la app y de cada librería con recursos, más target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
extraidos=target/aar-extraidos
rm -rf "$extraidos"
mkdir -p "$extraidos" target/classes target/generated-sources/r
recursos=()
paquetes=()
for aar in target/aar/*.aar; do
    carpeta="$extraidos/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$carpeta"
    if [ -f "$carpeta/classes.jar" ]; then
        unzip -q -o "$carpeta/classes.jar" -d target/classes
    fi
    if [ -d "$carpeta/res" ] && [ -n "$(ls -A "$carpeta/res")" ]; then
        recursos+=(-S "$carpeta/res")
        paquetes+=("$(grep -o 'package="[^"]*"' "$carpeta/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${paquetes[*]}")"
