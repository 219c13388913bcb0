#!/usr/bin/env python3
"""Writes view-binding classes, in the form the Android Gradle plugin generates, for each layout in
<main>/res/layout whose binding is not committed under <main>/java/com/alrotra/app/databinding.
Usage: viewbinding.py <src/main dir> <output source root>"""
import glob, os, re, shutil, sys
import xml.etree.ElementTree as ET

main, out = sys.argv[1:3]
PKG, A = "com.alrotra.app", "{http://schemas.android.com/apk/res/android}"
VIEWS = {"View", "ViewGroup", "ViewStub", "TextureView", "SurfaceView"}


def pascal(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_"))


def camel(name):
    p = pascal(name)
    return p[:1].lower() + p[1:]


def qualified(el):
    tag = el.get("class", el.tag) if el.tag == "view" else el.tag
    if "." in tag:
        return tag
    return ("android.view." if tag in VIEWS else "android.webkit." if tag == "WebView" else "android.widget.") + tag


def wrap(head, items, tail, cont):
    lines, cur = [], head
    for i, item in enumerate(items):
        piece = item + ("," if i < len(items) - 1 else tail)
        if cur.endswith("(") or len(cur) + 1 + len(piece) <= 100:
            cur += ("" if cur.endswith("(") else " ") + piece
        else:
            lines.append(cur)
            cur = cont + piece
    return "\n".join(lines + [cur])


def generate(layout, path):
    root = ET.parse(path).getroot()
    cls, fields, seen = pascal(layout) + "Binding", [], set()
    for el in root.iter():
        m = re.match(r"@\+?id/(\w+)$", el.get(A + "id", ""))
        if not m or m.group(1) in seen:
            continue
        seen.add(m.group(1))
        if el.tag == "include":
            kind = pascal(el.get("layout").split("/")[-1]) + "Binding"
        else:
            kind = qualified(el)
        fields.append((camel(m.group(1)), m.group(1), kind, el is root, el.tag == "include"))
    fields.sort()
    rtype = qualified(root)
    types = {rtype} | {k for _, _, k, _, inc in fields if not inc}
    short = lambda t: t.split(".")[-1]
    lookups = any(not r for _, _, _, r, _ in fields)
    imports = {"android.view.LayoutInflater", "android.view.View", "android.view.ViewGroup", "androidx.annotation.NonNull",
               "androidx.annotation.Nullable", "androidx.viewbinding.ViewBinding"} | types
    if lookups:
        imports.add("androidx.viewbinding.ViewBindings")
    groups = [sorted(i for i in imports if i.split(".")[0] == g) for g in ("android", "androidx")]
    groups.append(sorted(i for i in imports if i.split(".")[0] not in ("android", "androidx")) + [PKG + ".R"])
    o = [f"package {PKG}.databinding;", ""]
    for g in groups:
        o += [f"import {i};" for i in g] + [""] if g else []
    o += [f"public final class {cls} implements ViewBinding {{", "  @NonNull", f"  private final {short(rtype)} rootView;", ""]
    for name, _, kind, _, _ in fields:
        o += ["  @NonNull", f"  public final {short(kind)} {name};", ""]
    params = [f"@NonNull {short(rtype)} rootView"] + [f"@NonNull {short(k)} {n}" for n, _, k, _, _ in fields]
    o.append(wrap(f"  private {cls}(", params, ") {", "      "))
    o += [f"    this.{n} = {n};" for n in ["rootView"] + [f[0] for f in fields]]
    o += ["  }", "", "  @Override", "  @NonNull", f"  public {short(rtype)} getRoot() {{", "    return rootView;", "  }", "",
          "  @NonNull", f"  public static {cls} inflate(@NonNull LayoutInflater inflater) {{",
          "    return inflate(inflater, null, false);", "  }", "", "  @NonNull",
          wrap(f"  public static {cls} inflate(", ["@NonNull LayoutInflater inflater", "@Nullable ViewGroup parent",
                                                   "boolean attachToParent"], ") {", "      "),
          f"    View root = inflater.inflate(R.layout.{layout}, parent, false);", "    if (attachToParent) {",
          "      parent.addView(root);", "    }", "    return bind(root);", "  }", "", "  @NonNull",
          f"  public static {cls} bind(@NonNull View rootView) {{"]
    body, args = [], [f"({short(rtype)}) rootView"]
    for name, rid, kind, is_root, inc in fields:
        if is_root:
            body += [f"{short(kind)} {name} = ({short(kind)}) rootView;", ""]
        else:
            var = "View" if inc else short(kind)
            body += [f"id = R.id.{rid};", f"{var} {name} = ViewBindings.findChildViewById(rootView, id);",
                     f"if ({name} == null) {{", "  break missingId;", "}"]
            body += [f"{kind} binding_{name} = {kind}.bind({name});", ""] if inc else [""]
        args.append(f"binding_{name}" if inc else name)
    ind = "      " if lookups else "    "
    body = [(ind + l).rstrip() for l in body] + [wrap(f"{ind}return new {cls}(", args, ");", ind + "    ")]
    if lookups:
        o += ["    int id;", "    missingId: {"] + body + [
            "    }", "    String missingId = rootView.getResources().getResourceName(id);",
            '    throw new NullPointerException("Missing required view with ID: ".concat(missingId));']
    else:
        o += ["    if (rootView == null) {", '      throw new NullPointerException("rootView");', "    }", ""] + body
    o += ["  }", "}", ""]
    return cls, "\n".join(o)


dest = f"{out}/{PKG.replace('.', '/')}/databinding"
shutil.rmtree(out, ignore_errors=True)
os.makedirs(dest)
committed = f"{main}/java/{PKG.replace('.', '/')}/databinding"
for path in sorted(glob.glob(f"{main}/res/layout/*.xml")):
    layout = os.path.basename(path)[:-4]
    if not os.path.exists(f"{committed}/{pascal(layout)}Binding.java"):
        cls, text = generate(layout, path)
        open(f"{dest}/{cls}.java", "w").write(text)
