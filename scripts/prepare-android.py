#!/usr/bin/env python3
"""Bootstrap AARs for a plain-Maven Android build, then run aapt.

1. read target/collect.txt (output of `mvn dependency:collect`)
2. every collected artifact whose POM says <packaging>aar</packaging> and whose
   <a>-<v>.jar is not yet in the local repo: download the .aar (one mvn call, type aar-archive)
   and write its classes.jar (+ libs/*.jar merged) next to it as <a>-<v>.jar
3. extract res/ + AndroidManifest.xml of every AAR into target/aar/, sanitize, run aapt:
   R.java for the app package + every library package, and target/gen/res.ap_
4. write target/gen/test-resources/com/android/tools/test_config.properties for Robolectric
"""
import os, re, sys, subprocess, zipfile, shutil, io

BASE = os.path.abspath(os.path.dirname(__file__) + "/..")
os.chdir(BASE)
REPO = os.environ.get("M2_REPO") or os.path.expanduser("~/.m2/repository")
MVN = ["mvn", "-B", "-q"] + (["-Dmaven.repo.local=" + REPO] if os.environ.get("M2_REPO") else [])
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "fun.harshit.keelvpn"
GEN = os.path.join(BASE, "target/gen")

def path_of(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")

def packaging(g, a, v):
    pom = path_of(g, a, v, "pom")
    if not os.path.exists(pom):
        return "jar"
    txt = open(pom, encoding="utf-8", errors="replace").read()
    txt = re.sub(r"<parent>.*?</parent>", "", txt, flags=re.S)
    txt = re.sub(r"<dependencies>.*", "", txt, flags=re.S)
    m = re.search(r"<packaging>\s*([^<\s]+)\s*</packaging>", txt)
    return m.group(1) if m else "jar"

# ---- 1. collected artifacts
arts = []
for line in open("target/collect.txt"):
    parts = line.strip().split(":")
    if len(parts) < 5 or " " in line.strip():
        continue
    g, a = parts[0], parts[1]
    v = parts[-2]
    arts.append((g, a, v))
aars = [(g, a, v) for (g, a, v) in arts if packaging(g, a, v) == "aar"]
print(f"[prepare] {len(arts)} artifacts, {len(aars)} AARs")

# ---- 1b. warn where Maven's nearest-wins chose a lower version than some POM asked for (Gradle takes the highest)
def vkey(v):
    return [(0, int(x), "") if x.isdigit() else (-1, 0, x) for x in re.split(r"[.\-]", v)]
# listenablefuture: 9999.0-empty is a Guava trick; dist-compat is pinned on purpose; stdlib-common 2.x has no jar
IGNORE = {"com.google.guava:listenablefuture", "org.robolectric:nativeruntime-dist-compat", "org.jetbrains.kotlin:kotlin-stdlib-common"}
if os.path.exists("target/tree.txt"):
    chosen, seen = {}, {}
    for line in open("target/tree.txt"):
        m = re.search(r"([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):(?:[\w.\-]+:)?([\w.\-]+):(?:compile|runtime|test|provided|system)", line)
        if not m:
            continue
        g, a, v = m.groups()
        ga = g + ":" + a
        seen.setdefault(ga, set()).add(v)
        if not re.search(r"\(\s*" + re.escape(g), line):
            chosen[ga] = v
        vm = re.search(r"version managed from ([\w.\-]+)", line)
        if vm:
            seen[ga].add(vm.group(1))
    for ga, vs in sorted(seen.items()):
        hi = max(vs, key=vkey)
        if ga in chosen and ga not in IGNORE and vkey(chosen[ga]) < vkey(hi):
            print(f"[prepare] WARNING {ga}: Maven chose {chosen[ga]} but {hi} is requested; pin it in dependencyManagement")

# ---- 2. download missing .aar files in one Maven call, write classes jars
missing = [x for x in aars if not os.path.exists(path_of(*x, "aar"))]
if missing:
    bdir = os.path.join(BASE, "target/aar-bootstrap")
    os.makedirs(bdir, exist_ok=True)
    deps = "".join(f"""<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar-archive</type>
<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>
""" for g, a, v in missing)
    open(os.path.join(bdir, "pom.xml"), "w").write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>aar-bootstrap</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
    print(f"[prepare] downloading {len(missing)} .aar files")
    subprocess.run(MVN + ["-f", os.path.join(bdir, "pom.xml"), "dependency:resolve"], check=True)

for g, a, v in aars:
    jar = path_of(g, a, v, "jar")
    if os.path.exists(jar):
        continue
    with zipfile.ZipFile(path_of(g, a, v, "aar")) as z:
        names = z.namelist()
        libs = [n for n in names if n.startswith("libs/") and n.endswith(".jar")]
        tmp = jar + ".tmp"
        with zipfile.ZipFile(tmp, "w", zipfile.ZIP_DEFLATED) as out:
            seen = set()
            sources = (["classes.jar"] if "classes.jar" in names else []) + libs
            for src in sources:
                with zipfile.ZipFile(io.BytesIO(z.read(src))) as inner:
                    for e in inner.infolist():
                        if e.filename in seen or e.is_dir():
                            continue
                        seen.add(e.filename)
                        out.writestr(e, inner.read(e.filename))
        os.replace(tmp, jar)

# ---- 3. resources
import xml.etree.ElementTree as ET
ANDROID = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", "http://schemas.android.com/tools")

def lib_activities(manifest_xml, pkg):
    """<activity> elements of a library manifest, names made absolute (what the manifest merger would do)."""
    root = ET.fromstring(manifest_xml)
    out = []
    for act in root.findall("./application/activity"):
        name = act.get(f"{{{ANDROID}}}name")
        if name.startswith("."):
            act.set(f"{{{ANDROID}}}name", pkg + name)
        out.append(ET.tostring(act, encoding="unicode"))
    return out

shutil.rmtree(os.path.join(BASE, "target/aar"), ignore_errors=True)
shutil.rmtree(GEN, ignore_errors=True)
os.makedirs(GEN + "/r")
res_dirs, pkgs, activities = [], [], []
# framework attributes aapt knows (framework-res.apk is API 29); AAR resources that use newer ones
# (e.g. android:lStar, API 31) make aapt fail, so those references are stripped below
FW_ATTRS = set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)",
    subprocess.run(["aapt", "dump", "resources", FRAMEWORK_RES], capture_output=True, text=True, check=True).stdout))
for g, a, v in aars:
    d = os.path.join(BASE, "target/aar", f"{g}__{a}")
    with zipfile.ZipFile(path_of(g, a, v, "aar")) as z:
        man = z.read("AndroidManifest.xml").decode("utf-8")
        pkg = re.search(r'package="([^"]+)"', man).group(1)
        activities += lib_activities(man, pkg)
        rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
        resn = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if resn:
            z.extractall(d, resn)
            res_dirs.append(os.path.join(d, "res"))
    if rtxt.strip() or resn:
        if pkg != APP_PKG and pkg not in pkgs:
            pkgs.append(pkg)
stripped = set()
# sanitize: drop references to attributes unknown to API 29
for rd in res_dirs:
    for root, _, files in os.walk(rd):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(root, f)
            t = open(p, encoding="utf-8").read()
            t2 = t
            # aapt (v1) doesn't know aapt2's <id name=".."/> shorthand
            t2 = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t2)
            for attr in set(re.findall(r'android:(\w+)', t2)) - FW_ATTRS:
                before = t2
                t2 = re.sub(rf'\s*<attr name="android:{attr}"\s*/>', "", t2)
                t2 = re.sub(rf'\s*<item name="android:{attr}">[^<]*</item>', "", t2)
                t2 = re.sub(rf'\s+android:{attr}="[^"]*"', "", t2)
                if t2 != before:
                    stripped.add(attr)
            if t2 != t:
                open(p, "w", encoding="utf-8").write(t2)

if stripped:
    print(f"[prepare] stripped framework attrs unknown to aapt's API-29 framework-res: {sorted(stripped)}")
# merged manifest = app manifest + <activity> elements of the libraries (ui-test-manifest's ComponentActivity)
man = open("src/main/AndroidManifest.xml", encoding="utf-8").read()
man = man.replace("</application>", "\n".join(activities) + "\n    </application>")
# aapt's API-29 framework-res has no name for API-34 foreground service types (systemExempted):
# the project's manifest keeps the type, the copy that aapt and Robolectric read drops it
man = re.sub(r'\s+android:foregroundServiceType="[^"]*"', "", man)
merged = os.path.join(GEN, "AndroidManifest.xml")
open(merged, "w", encoding="utf-8").write(man)

ap = os.path.join(GEN, "res.ap_")
cmd = ["aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay", "--no-version-vectors",
       "-M", merged, "-I", FRAMEWORK_RES, "-J", GEN + "/r", "-F", ap, "-S", "src/main/res"]
for rd in res_dirs:
    cmd += ["-S", rd]
if pkgs:
    cmd += ["--extra-packages", ":".join(pkgs)]
print(f"[prepare] aapt: {len(res_dirs)} library res dirs, {len(pkgs)} extra R packages")
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit("aapt failed")

tc = os.path.join(GEN, "test-resources/com/android/tools")
os.makedirs(tc)
open(os.path.join(tc, "test_config.properties"), "w").write(
    f"android_merged_manifest={merged}\nandroid_resource_apk={ap}\nandroid_custom_package={APP_PKG}\n")
print("[prepare] done")
