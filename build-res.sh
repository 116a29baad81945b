# Run by Maven (generate-sources): unpack the AARs listed in target/aars.txt, put their classes
# into target/classes, their assets with the app's into target/assets, link all res/ with aapt into target/resources.ap_ and generate the R classes
# into target/r, which Maven compiles with the sources.
set -euo pipefail
T=target; rm -rf $T/aar $T/r $T/assets; mkdir -p $T/aar $T/r $T/classes; cp -r src/main/assets $T/assets
S=(-S src/main/res); P=()
for f in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes; fi
  if [ -d $d/res ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
  if [ -d $d/assets ]; then cp -r $d/assets/. $T/assets/; fi
done
# aapt 1 can't read <id name=..>, a format on android: attrs, nor forward @id/ references
find $T/aar -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find $T/aar -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}")"
