#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to <target>/aar-files.

Each AAR's classes.jar (and libs/*.jar) goes into <target>/classes, so the app module finds the
classes on its class path. Each AAR's res/ goes into <target>/aar-res/<aar>/res for Debian's aapt
(version 1, framework API 29), mended where aapt 1 can't read it:
- <id name=".."/> in values becomes <item type="id" name=".."/>, a dimen in % a fraction item;
- <macro> values are put in place of their @macro/ references;
- attrs of the android namespace in a styleable lose their format;
- @id/ in layouts becomes @+id/ (some layouts use an id before it is defined);
- folders for API 30 and up are left out, and android:lStar (API 31) is dropped (the app's
  resources.py gives core's R its ColorStateListItem_android_lStar field back).
<target>/aar-res/packages.txt lists the packages whose R class the library code reads, each with
the folder that keeps its R.txt.
"""
import io, os, re, shutil, sys, zipfile

target = sys.argv[1]
aars = os.path.join(target, "aar-files")
classes = os.path.join(target, "classes")
res_root = os.path.join(target, "aar-res")
stamp = os.path.join(res_root, "packages.txt")

names = sorted(f for f in os.listdir(aars) if f.endswith(".aar"))
if os.path.exists(stamp) and all(os.path.getmtime(os.path.join(aars, f)) <= os.path.getmtime(stamp) for f in names):
    sys.exit(0)
shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.upper() == "META-INF/MANIFEST.MF":
                continue
            path = os.path.join(classes, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def mend_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*(/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>\s*", "", text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr\s+name=\"(android:[^\"]+)\"\s+format=\"[^\"]*\"", r'<attr name="\1"', text)
    text = re.sub(r"\s*<attr name=\"android:lStar\"\s*/>", "", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


packages = []
for name in names:
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        entries = aar.namelist()
        for entry in entries:
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unjar(aar.read(entry))
        manifest = aar.read("AndroidManifest.xml").decode() if "AndroidManifest.xml" in entries else ""
        package = re.search(r"package=\"([^\"]+)\"", manifest)
        symbols = aar.read("R.txt").decode() if "R.txt" in entries else ""
        if package and symbols.strip():
            packages.append(package.group(1) + "\t" + name[:-4])
            os.makedirs(os.path.join(res_root, name[:-4]), exist_ok=True)
            with open(os.path.join(res_root, name[:-4], "R.txt"), "w") as f:
                f.write(symbols)
        res = [e for e in entries if e.startswith("res/") and not e.endswith("/")]
        if not res:
            continue
        macros = {}
        for entry in res:
            if entry.startswith("res/values"):
                for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", aar.read(entry).decode()):
                    macros[m.group(1)] = m.group(2).strip()
        out = os.path.join(res_root, name[:-4], "res")
        for entry in res:
            folder = entry.split("/")[1]
            if api_level(folder) >= 30:
                continue
            data = aar.read(entry)
            if entry.endswith(".xml"):
                text = data.decode()
                for key, value in macros.items():
                    text = text.replace("@macro/" + key + "\"", value + "\"").replace(">@macro/" + key + "<", ">" + value + "<")
                if folder.startswith("values"):
                    text = mend_values(text, macros)
                else:
                    text = text.replace("\"@id/", "\"@+id/")
                    text = re.sub(r"\s+android:lStar=\"[^\"]*\"", "", text)
                data = text.encode()
            path = os.path.join(out, entry[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)

os.makedirs(res_root, exist_ok=True)
with open(stamp, "w") as f:
    f.write("\n".join(sorted(set(packages))) + "\n")
