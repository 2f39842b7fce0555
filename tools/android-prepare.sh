#!/usr/bin/env bash
# Prepara la parte Android de la compilacion (llamado por Maven en generate-sources):
# 1. pone las clases de cada AAR de target/aars en target/classes y guarda sus res;
# 2. enlaza src/main/res con los res de las librerias usando aapt (target/resources.ap_) y escribe
#    las clases R de las librerias en target/generated-sources/r;
# 3. escribe la configuracion que Robolectric lee del class path de las pruebas.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools

# El framework-res.apk de Debian (API 29) no tiene android:lStar, que core 1.13 (pedido por
# EdgeToEdge de activity 1.9) declara; aapt enlaza con los recursos del framework de API 34.
FRAMEWORK=$T/framework/framework-res.apk
if [ ! -f $FRAMEWORK ]; then
    rm -rf $T/framework/x; mkdir -p $T/framework/x
    unzip -q $T/framework/android-all-*.jar AndroidManifest.xml resources.arsc 'res/*' -d $T/framework/x
    (cd $T/framework/x && zip -q -r -0 ../framework-res.apk .)
fi

paquetes=() ; res=()
for aar in $T/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$T/aar/$n
    if [ ! -e "$d/.hecho" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true
        done
        # aapt no acepta la forma <id name="..."/>
        [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
        touch "$d/.hecho"
    fi
    # de Facebook solo se usan clases (FragmentGuia declara sus tipos), no sus vistas
    if [ -d "$d/res" ] && [[ $n != facebook-* ]]; then
        res+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${paquetes[*]:1}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FRAMEWORK" \
    -F $T/resources.ap_ -J $T/generated-sources/r \
    --custom-package "${paquetes[0]}" --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.raldalix.controldedeudas
PROPS
