#!/usr/bin/env python3
"""Android part of the Maven build: unpacks the AARs, links the resources with aapt2 keeping the ids of
the committed R classes, and checks those classes against aapt2's copies.
Usage: aapt.py <basedir> <build dir>"""
import glob, os, re, subprocess, sys, zipfile

base, out = sys.argv[1:3]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED = ["com/alrotra/app/R.java", "androidx/recyclerview/R.java"]


def aapt2(*args):
    subprocess.run(["aapt2", *args], check=True)


def unpack_aars():
    libs, packages = [], []
    for aar in sorted(glob.glob(f"{out}/aar/*.aar")):
        d = aar[:-4]
        classes = f"{out}/test-classes" if os.path.basename(d).startswith("androidx.test.") else f"{out}/classes"
        if not os.path.exists(d + "/.done"):
            zipfile.ZipFile(aar).extractall(d)
            for jar in glob.glob(d + "/classes.jar") + glob.glob(d + "/libs/*.jar"):
                zipfile.ZipFile(jar).extractall(classes)
            if os.path.isdir(d + "/res") and os.listdir(d + "/res"):
                aapt2("compile", "--dir", d + "/res", "-o", d + "/res.zip")
            open(d + "/.done", "w").close()
        if os.path.exists(d + "/res.zip"):
            libs.append(d + "/res.zip")
        if os.path.exists(d + "/R.txt") and os.path.getsize(d + "/R.txt"):
            manifest = open(d + "/AndroidManifest.xml", encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return libs, packages


def fields(path):
    """(class, field) -> int or tuple of ints, for one R.java."""
    text, res, cls = re.sub(r"/\*.*?\*/", "", open(path, encoding="utf-8").read(), flags=re.S), {}, None
    for m in re.finditer(r"class (\w+)|int(\[\])?\s+(\w+)\s*(?:=\s*([^;]*))?;", text):
        if m.group(1):
            cls = m.group(1)
            continue
        nums = tuple(int(n, 0) for n in re.findall(r"0x[0-9a-fA-F]+|\d+", m.group(4) or "0"))
        res[(cls, m.group(3))] = nums if m.group(2) else nums[0]
    return res


def stable_ids(path):
    with open(path, "w") as f:
        for r in COMMITTED:
            for (cls, name), value in fields(f"{base}/src/main/java/{r}").items():
                if cls != "styleable":
                    name = name.replace("_", ".") if cls == "style" else name
                    f.write(f"com.alrotra.app:{cls}/{name} = 0x{value:08x}\n")


libs, packages = unpack_aars()
os.makedirs(f"{out}/assets", exist_ok=True)
gen = f"{out}/generated-sources/r"
subprocess.run(["rm", "-rf", gen, f"{out}/app-res.zip"], check=True)
os.makedirs(gen)
aapt2("compile", "--dir", f"{base}/src/main/res", "-o", f"{out}/app-res.zip")
stable_ids(f"{out}/stable-ids.txt")
overlays = [a for lib in libs + [f"{out}/app-res.zip"] for a in ("-R", lib)]
aapt2("link", "-I", FRAMEWORK, "--manifest", f"{base}/src/main/AndroidManifest.xml", "-o", f"{out}/resources.ap_",
      "--auto-add-overlay", *overlays, "--java", gen, "--extra-packages", ":".join(packages),
      "--stable-ids", f"{out}/stable-ids.txt", "--output-text-symbols", f"{out}/R.txt")
drift = []
for r in COMMITTED:
    mine, theirs = fields(f"{base}/src/main/java/{r}"), fields(f"{gen}/{r}")
    drift += [f"{r} {c}.{n}: {v} != {theirs[(c, n)]}" for (c, n), v in mine.items() if theirs.get((c, n), v) != v]
    os.remove(f"{gen}/{r}")
if drift:
    sys.exit("resource ids drifted from the committed R classes:\n" + "\n".join(drift))
