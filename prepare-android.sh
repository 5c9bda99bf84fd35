#!/usr/bin/env bash
# Run by Maven before it compiles: puts the Android libraries' classes (a flat list) in
# target/classes, as an app package holds them, and compiles the app's and their resources with
# Debian's aapt into target/android (resources.ap_, and R classes in gen).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
out=target/android
libs=(androidx.activity:activity:1.7.2 androidx.annotation:annotation:1.5.0:jar androidx.appcompat:appcompat{,-resources}:1.6.1
  androidx.arch.core:core-common:2.2.0:jar androidx.arch.core:core-runtime:2.2.0 androidx.cardview:cardview:1.0.0
  androidx.collection:collection{,-ktx}:1.1.0:jar androidx.constraintlayout:constraintlayout:2.0.1
  androidx.coordinatorlayout:coordinatorlayout:1.1.0 androidx.core:core{,-ktx}:1.9.0 androidx.customview:customview:1.1.0
  androidx.drawerlayout:drawerlayout:1.1.1 androidx.emoji2:emoji2{,-views-helper}:1.2.0
  androidx.exifinterface:exifinterface:1.3.6 androidx.fragment:fragment:1.6.2 androidx.interpolator:interpolator:1.0.0
  androidx.lifecycle:lifecycle-common:2.6.2:jar androidx.lifecycle:lifecycle-{livedata-core,runtime,runtime-ktx}:2.6.2
  androidx.lifecycle:lifecycle-{viewmodel,viewmodel-savedstate}:2.6.2
  androidx.navigation:navigation-{common,fragment,runtime,ui}:2.7.5 androidx.recyclerview:recyclerview:1.1.0
  androidx.savedstate:savedstate:1.2.1 androidx.tracing:tracing:1.0.0 androidx.transition:transition:1.4.1
  androidx.vectordrawable:vectordrawable{,-animated}:1.1.0 androidx.loader:loader:1.0.0
  androidx.test:monitor:1.8.0 com.google.android.material:material:1.6.0
  com.github.bumptech.glide:glide:4.16.0 com.github.bumptech.glide:{gifdecoder,disklrucache}:4.16.0:jar
  org.jetbrains.kotlin:kotlin-stdlib:1.8.22:jar org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.6.4:jar)
if [ ! -d target/classes/androidx ]; then
  mkdir -p $out/libs $out/aar
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>l</groupId><artifactId>l</artifactId><version>1</version><dependencies>'
    for l in "${libs[@]}"; do IFS=: read -r g a v t <<< "$l"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; echo '</dependencies></project>'; } > $out/libs.xml
  mvn -q -f $out/libs.xml dependency:copy-dependencies -DoutputDirectory=libs
  for f in $out/libs/*; do n=$(basename "${f%.*}")
    [[ $f == *.jar ]] || { unzip -qqo "$f" -d $out/aar/$n; f=$(echo $out/aar/$n/{classes,libs/*}.jar); }
    for j in $f; do unzip -qqo "$j" -d target/classes; done
  done
fi
# Library resources as Debian's aapt (v1, API 29) takes them
rm -rf $out/res $out/gen && mkdir -p $out/res/ids/values $out/gen
pkgs=()
for d in $out/aar/*/; do n=$(basename "$d")
  [ -s $d/R.txt ] && p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2) &&
    [[ ! " androidx.cardview androidx.navigation.common " =~ " $p " ]] && pkgs+=("$p")
  [ -d $d/res ] || continue
  cp -r $d/res $out/res/$n && rm -rf $out/res/$n/*-v3[0-9]*
  find $out/res/$n -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"/>##;
    s#<id name=#<item type="id" name=#; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g;
    s#<dimen (name="[^"]*")>([^<]*%)</dimen>#<item type="dimen" \1>\2</item>#; s#"@id/#"@+id/#g' {} +
done
# Pins the ids that the R classes in src/main/java hold, and one entry of each other type so that
# type 0x01 stays free (else aapt aborts: "First type is not attr!")
{ echo '<resources>'
  printf '<public type="%s" name="%s" id="0x7f%s0000"/>\n' anim abc_fade_in 02 animator design_appbar_state_list_animator 04 \
    bool abc_action_bar_embed_tabs 07 drawable abc_ab_share_pack_mtrl_alpha 09 integer abc_config_activityDefaultDur 0a \
    interpolator btn_checkbox_checked_mtrl_animation_interpolator_0 0b layout main_activity 0c menu drawer_menu 0d \
    plurals mtrl_badge_content_description 0e xml nav_graph 0f
  find src/main/java -name R.java -exec awk '/ class [a-z]+ \{/ { t = $(NF - 1) }
    t != "styleable" && / int [A-Za-z_]+ = / { n = $5; if (t == "style") gsub("_", ".", n); sub(";", "", $7)
      printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, $7 }' {} +
  echo '</resources>'; } > $out/res/ids/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' $out/res/*) \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $out/gen -F $out/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# core reads ColorStateListItem_android_lStar (API 31, which aapt lacks): it gets lStar's index.
find $out/gen -name R.java -exec sed -i -E \
  's#^( *)public static final int ColorStateListItem_lStar = (.*)$#&\n\1public static final int ColorStateListItem_android_lStar = \2#' {} +
