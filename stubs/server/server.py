#!/usr/bin/env python3
"""Stand-in for the app's backend API (the PHP scripts under api/ that data/api/ApiService.kt calls).

Not the real backend: a small replacement, Python 3 standard library only, so that the app runs on
this machine. Content (markets, games, rates, notices, ...) comes from data.json beside this file;
users, tokens, wallets, bids, deposits, withdrawals, bank accounts and push settings live in memory
while it runs. Every reply is the app's ApiResponse JSON {success, message, data}, with the
@SerializedName field names of the app's models. Market and game status come from this machine's clock.

    python3 stubs/server/server.py [port]      (listens on 127.0.0.1, port 8081 unless given)
"""
import json
import os
import random
import re
import secrets
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
APP, PAY = DATA["app"], DATA["payment"]

users = {}      # mobile -> user dict
tokens = {}     # bearer token -> mobile
otps = {}       # mobile -> otp
seq = {"user": 0, "bid": 0, "tx": 0, "dep": 0, "wd": 0, "bank": 0}
lock = threading.Lock()
PUBLIC = {("auth.php", "login"), ("auth.php", "register"), ("auth.php", "forgot"),
          ("auth.php", "reset_password"), ("app_config.php", None)}


class Fail(Exception):
    """A refusal: answered as success false with this message."""


def next_id(kind):
    seq[kind] += 1
    return seq[kind]


def now():
    return datetime.now()


def money(x):
    return "{:,.2f}".format(x)


def stamp(t):
    return t.strftime("%Y-%m-%d %H:%M:%S")


def label(t):
    return t.strftime("%d %b %Y, %I:%M %p")


def at(hhmm):
    """Today's time for an "HH:MM" of the data file."""
    h, m = map(int, hhmm.split(":"))
    return now().replace(hour=h, minute=m, second=0, microsecond=0)


def clock12(hhmm):
    return at(hhmm).strftime("%I:%M %p")


def amount_of(p):
    try:
        a = float(p.get("amount", ""))
    except ValueError:
        raise Fail("Enter a valid amount")
    if a <= 0:
        raise Fail("Enter a valid amount")
    return a


def int_of(p, key):
    try:
        return int(p.get(key, "0") or 0)
    except ValueError:
        return 0


# ---------------- numbers and game rules ----------------

def is_panna(n, kind):
    """Three digits in the usual order (0 counts as 10); kind: single, double or triple."""
    if not re.fullmatch(r"\d{3}", n):
        return False
    keys = [int(c) or 10 for c in n]
    if keys != sorted(keys):
        return False
    alike = {3: "single", 2: "double", 1: "triple"}[len(set(n))]
    return kind in (alike, "any")


RULES = {
    "single_digit": lambda n: re.fullmatch(r"\d", n) is not None,
    "jodi": lambda n: re.fullmatch(r"\d\d", n) is not None,
    "single_panna": lambda n: is_panna(n, "single"),
    "double_panna": lambda n: is_panna(n, "double"),
    "triple_panna": lambda n: is_panna(n, "triple"),
    "half_sangam": lambda n: re.fullmatch(r"\d{3}-\d", n) is not None and is_panna(n[:3], "any"),
    "full_sangam": lambda n: re.fullmatch(r"\d{3}-\d{3}", n) is not None
                             and is_panna(n[:3], "any") and is_panna(n[4:], "any"),
}
STARLINE_RULES = {"SINGLE": "single_digit", "SINGLE_PANNA": "single_panna",
                  "DOUBLE_PANNA": "double_panna", "TRIPLE_PANNA": "triple_panna"}
GALI_RULES = {"LEFT": "single_digit", "ANDAR": "single_digit", "RIGHT": "single_digit",
              "BAHAR": "single_digit", "JODI": "jodi"}


def find(items, gid, what):
    for it in items:
        if it["id"] == gid:
            return it
    raise Fail(what + " not found")


def market_view(m):
    """A market's status from the clock: open session before open time, close only until close."""
    t = now()
    if t < at(m["open"]):
        code, text, playable, bet_on = "RUNNING", "Running for open", True, "open"
    elif t < at(m["close"]):
        code, text, playable, bet_on = "CLOSE_SESSION", "Close only", True, "close"
    else:
        code, text, playable, bet_on = "CLOSED", "Closed for today", False, "close"
    words = m["name"].split()
    return {"id": m["id"], "name": m["name"], "initials": "".join(w[0] for w in words[:2]).upper(),
            "open_time": clock12(m["open"]), "close_time": clock12(m["close"]),
            "result_display": m.get("result", "***-**-***"), "status_text": text,
            "status_code": code, "is_playable": playable, "default_bet_on": bet_on}


def special_view(g):
    is_open = now() < at(g["time"])
    return {"id": g["id"], "name": g.get("name") or clock12(g["time"]), "time": g["time"],
            "display_time": clock12(g["time"]), "result": g.get("result"), "is_open": is_open,
            "status_text": "Open" if is_open else "Closed"}


# ---------------- users and wallets ----------------

def user_view(u):
    return {"id": u["id"], "name": u["name"], "mobile": u["mobile"], "email": u["email"],
            "balance": u["balance"], "formatted_balance": money(u["balance"]),
            "member_since": u["created"].strftime("%b %Y"),
            "push_notifications_enabled": u["push"]}


def balance_data(u):
    return {"balance": u["balance"], "formatted_balance": money(u["balance"])}


def move(u, kind, amount, description):
    """Credits or debits the wallet and records the transaction."""
    u["balance"] += amount if kind == "credit" else -amount
    u["txs"].append({"id": next_id("tx"), "type": kind, "amount": amount,
                     "description": description, "created_at": stamp(now())})


def check_mpin(mpin):
    if not re.fullmatch(r"\d{4,8}", mpin or ""):
        raise Fail("MPIN must be 4 to 8 digits")


def session(u):
    token = secrets.token_hex(16)
    tokens[token] = u["mobile"]
    return {"token": token, "user": user_view(u)}


ROUTES = {}


def route(script, action=None):
    def add(fn):
        ROUTES[(script, action)] = fn
        return fn
    return add


@route("auth.php", "login")
def login(u, p, req):
    u = users.get(p.get("mobile", ""))
    if u is None or u["mpin"] != p.get("password"):
        raise Fail("Invalid mobile number or MPIN")
    return session(u), "Login successful"


@route("auth.php", "register")
def register(u, p, req):
    name, mobile = p.get("name", "").strip(), p.get("mobile", "").strip()
    if not name:
        raise Fail("Enter your name")
    if not re.fullmatch(r"\d{10}", mobile):
        raise Fail("Enter a valid 10-digit mobile number")
    check_mpin(p.get("password"))
    if mobile in users:
        raise Fail("Mobile number already registered")
    u = {"id": next_id("user"), "name": name, "mobile": mobile, "email": p.get("email", "").strip(),
         "mpin": p["password"], "balance": 0.0, "created": now(), "push": True, "push_tokens": [],
         "bids": [], "txs": [], "deposits": [], "withdrawals": [], "banks": []}
    users[mobile] = u
    return session(u), "Registration successful"


@route("auth.php", "forgot")
def forgot(u, p, req):
    mobile = p.get("mobile", "")
    if mobile not in users:
        raise Fail("Mobile number not registered")
    otps[mobile] = "%06d" % random.randint(0, 999999)
    return {"demo_otp": otps[mobile]}, "OTP sent to your mobile"


@route("auth.php", "reset_password")
def reset_password(u, p, req):
    mobile = p.get("mobile", "")
    if mobile not in otps or otps[mobile] != p.get("otp"):
        raise Fail("Invalid OTP")
    check_mpin(p.get("password"))
    users[mobile]["mpin"] = p["password"]
    del otps[mobile]
    return {}, "MPIN reset. Please login"


@route("auth.php", "change_mpin")
def change_mpin(u, p, req):
    if p.get("current_mpin") != u["mpin"]:
        raise Fail("Current MPIN is wrong")
    check_mpin(p.get("new_mpin"))
    if p.get("new_mpin") != p.get("confirm_mpin"):
        raise Fail("New MPIN and confirm MPIN do not match")
    u["mpin"] = p["new_mpin"]
    return {}, "MPIN changed"


@route("auth.php", "logout")
def logout(u, p, req):
    tokens.pop(req.token, None)
    return {}, "Logged out"


# ---------------- home, games and bets ----------------

@route("dashboard.php")
def dashboard(u, p, req):
    return {"notice": "   •   ".join(DATA["notice"]), "whatsapp_number": DATA["contact"]["whatsapp"],
            "formatted_balance": money(u["balance"]),
            "banners": [{"id": b["id"], "image": req.base + b["image"]} for b in DATA["banners"]],
            "markets": [market_view(m) for m in DATA["markets"]]}, None


@route("games.php", "subgames")
def subgames(u, p, req):
    m = find(DATA["markets"], int_of(p, "game_id"), "Market")
    subs = [{"id": s["id"], "name": s["name"], "slug": s["slug"], "emoji": s.get("emoji"),
             "icon": s.get("icon")} for s in DATA["subgames"]]
    return {"game": {"id": m["id"], "name": m["name"]}, "subgames": subs,
            "formatted_balance": money(u["balance"])}, None


def record_bid(u, tab, game_name, game_type, number, amount, bet_on):
    if amount > u["balance"]:
        raise Fail("Insufficient balance")
    bid = {"id": next_id("bid"), "game_name": game_name, "game_type": game_type, "number": number,
           "amount": amount, "bet_on": bet_on, "status": "pending", "win_amount": 0.0,
           "created_at": stamp(now()), "tab": tab}
    u["bids"].append(bid)
    move(u, "debit", amount, " ".join(x for x in ("Bet", game_name, game_type, number, bet_on) if x))
    return balance_data(u)


@route("place_bet.php")
def place_bet(u, p, req):
    m = find(DATA["markets"], int_of(p, "game_id"), "Market")
    sub = find(DATA["subgames"], int_of(p, "sub_game_id"), "Game type")
    bet_on, number, amount = p.get("bet_on", "open"), p.get("number", "").strip(), amount_of(p)
    if bet_on not in ("open", "close"):
        raise Fail("Choose open or close session")
    if now() >= at(m["close"]):
        raise Fail("%s is closed for today" % m["name"])
    if bet_on == "open" and now() >= at(m["open"]):
        raise Fail("Open session is closed. Bet on close session")
    if not RULES[sub["slug"]](number):
        raise Fail("%s is not a valid %s number" % (number, sub["name"]))
    return record_bid(u, "main", m["name"], sub["name"], number, amount, bet_on), "Bet placed"


def place_special(u, p, games, rules, tab, what):
    g = find(DATA[games], int_of(p, "game_id"), what)
    view, bet_type = special_view(g), p.get("bet_type", "").upper()
    number, amount = p.get("number", "").strip(), amount_of(p)
    if not view["is_open"]:
        raise Fail("%s is closed" % view["name"])
    if bet_type not in rules:
        raise Fail("Unknown bet type")
    if not RULES[rules[bet_type]](number):
        raise Fail("%s is not a valid number for %s" % (number, bet_type))
    return record_bid(u, tab, view["name"], bet_type, number, amount, None), "Bet placed"


@route("special.php", "place_starline")
def place_starline(u, p, req):
    return place_special(u, p, "starline", STARLINE_RULES, "starline", "Starline game")


@route("special.php", "place_gali")
def place_gali(u, p, req):
    return place_special(u, p, "gali", GALI_RULES, "gali", "Gali game")


@route("special.php", "starline_games")
def starline_games(u, p, req):
    return {"games": [special_view(g) for g in DATA["starline"]],
            "formatted_balance": money(u["balance"])}, None


@route("special.php", "gali_games")
def gali_games(u, p, req):
    return {"games": [special_view(g) for g in DATA["gali"]],
            "formatted_balance": money(u["balance"])}, None


@route("special.php", "charts_games")
def charts_games(u, p, req):
    games = []
    for m in DATA["markets"]:
        v = market_view(m)
        games.append({"id": m["id"], "name": m["name"], "time": m["open"],
                      "display_time": "%s - %s" % (v["open_time"], v["close_time"]),
                      "result": v["result_display"], "is_open": v["is_playable"],
                      "status_text": v["status_text"]})
    return {"games": games, "formatted_balance": money(u["balance"])}, None


@route("special.php", "starline_subgames")
def starline_subgames(u, p, req):
    g = find(DATA["starline"], int_of(p, "game_id"), "Starline game")
    return {"game": special_view(g), "types": DATA["starline_types"],
            "formatted_balance": money(u["balance"])}, None


@route("special.php", "rates")
def rates(u, p, req):
    return {"rates": DATA["rates"]}, None


def day_of(text):
    for fmt in ("%Y-%m-%d", "%d-%m-%Y", "%d/%m/%Y"):
        try:
            return datetime.strptime(text, fmt).date()
        except ValueError:
            pass
    raise Fail("Invalid date")


@route("bids.php", "history")
def bid_history(u, p, req):
    day = day_of(p["date"]) if p.get("date") else now().date()
    tab = p.get("tab") or "main"
    limit = int_of(p, "limit") or 80
    bids = [b for b in reversed(u["bids"]) if b["tab"] == tab and b["created_at"][:10] == str(day)]
    return {"bids": [{k: v for k, v in b.items() if k != "tab"} for b in bids[:limit]],
            "date": str(day), "tab": tab, "formatted_balance": money(u["balance"])}, None


# ---------------- wallet, deposits, withdrawals, bank ----------------

@route("wallet.php", "balance")
def wallet_balance(u, p, req):
    return balance_data(u), None


@route("wallet.php", "transactions")
def wallet_transactions(u, p, req):
    return {"transactions": list(reversed(u["txs"]))[:int_of(p, "limit") or 40]}, None


@route("wallet_ops.php", "deposit_meta")
def deposit_meta(u, p, req):
    return {"min_deposit": PAY["min_deposit"], "upi": PAY["upi"], "upi_name": PAY["upi_name"],
            "whatsapp": DATA["contact"]["whatsapp"], "quick_amounts": PAY["quick_amounts"],
            "formatted_balance": money(u["balance"]), "mobile": u["mobile"],
            "upi_intent_enabled": PAY["upi_intent_enabled"], "note": PAY["deposit_note"]}, None


@route("wallet_ops.php", "deposit_create")
def deposit_create(u, p, req):
    amount = amount_of(p)
    if amount < PAY["min_deposit"]:
        raise Fail("Minimum deposit is ₹%s" % money(PAY["min_deposit"]))
    order = {"order_id": "DEP%06d" % next_id("dep"), "amount": amount,
             "status": "pending", "utr": None, "created": now()}
    u["deposits"].append(order)
    intent = "upi://pay?pa=%s&pn=%s&am=%.2f&cu=INR&tn=%s" % (
        quote(PAY["upi"]), quote(PAY["upi_name"]), amount, order["order_id"])
    return {"order_id": order["order_id"], "amount": amount, "formatted_amount": money(amount),
            "upi": PAY["upi"], "upi_name": PAY["upi_name"], "upi_intent": intent,
            "status": "pending", "message": "Pay ₹%s and submit the UTR" % money(amount)}, "Order created"


@route("wallet_ops.php", "deposit_submit_utr")
def deposit_submit_utr(u, p, req):
    order = next((d for d in u["deposits"] if d["order_id"] == p.get("order_id")), None)
    utr = p.get("utr", "").strip()
    if order is None:
        raise Fail("Order not found")
    if order["status"] != "pending":
        raise Fail("This order is already %s" % order["status"])
    if len(utr) < 6:
        raise Fail("Enter a valid UTR")
    if any(d["utr"] == utr for x in users.values() for d in x["deposits"]):
        raise Fail("This UTR was already used")
    order.update(status="approved", utr=utr)
    move(u, "credit", order["amount"], "Deposit %s (UTR %s)" % (order["order_id"], utr))
    return balance_data(u), "₹%s added to your wallet" % money(order["amount"])


@route("wallet_ops.php", "deposit_history")
def deposit_history(u, p, req):
    return {"items": [{"id": i + 1, "request_no": d["order_id"], "txn": d["utr"],
                       "description": "UPI deposit", "amount": d["amount"], "status": d["status"],
                       "date_label": label(d["created"])}
                      for i, d in reversed(list(enumerate(u["deposits"])))]}, None


@route("wallet_ops.php", "withdraw_meta")
def withdraw_meta(u, p, req):
    return dict(balance_data(u), min_withdraw=PAY["min_withdraw"], max_withdraw=PAY["max_withdraw"],
                bank=u["banks"][0] if u["banks"] else None,
                note=PAY["withdraw_note"]), None


@route("wallet_ops.php", "withdraw_submit")
def withdraw_submit(u, p, req):
    amount = amount_of(p)
    if amount < PAY["min_withdraw"]:
        raise Fail("Minimum withdrawal is ₹%s" % money(PAY["min_withdraw"]))
    if amount > PAY["max_withdraw"]:
        raise Fail("Maximum withdrawal is ₹%s" % money(PAY["max_withdraw"]))
    if amount > u["balance"]:
        raise Fail("Insufficient balance")
    bank = u["banks"][0] if u["banks"] else None
    w = {"id": next_id("wd"), "amount": amount, "status": "pending", "created": now(),
         "to": bank and (bank["bank_name"] or bank["upi_id"])}
    w["request_no"] = "WD%05d" % w["id"]
    u["withdrawals"].append(w)
    move(u, "debit", amount, "Withdrawal %s" % w["request_no"])
    return dict(balance_data(u), request_no=w["request_no"]), "Withdrawal request submitted"


@route("wallet_ops.php", "withdraw_history")
def withdraw_history(u, p, req):
    return {"items": [{"id": w["id"], "request_no": w["request_no"], "txn": None,
                       "description": "Withdrawal" + (" to " + w["to"] if w["to"] else ""),
                       "amount": w["amount"], "status": w["status"],
                       "date_label": label(w["created"])}
                      for w in reversed(u["withdrawals"])]}, None


BANK_FIELDS = ("account_holder_name", "account_number", "bank_name", "ifsc_code", "upi_id",
               "branch_name")


@route("bank.php", "list")
def bank_list(u, p, req):
    return {"accounts": u["banks"]}, None


@route("bank.php", "save")
def bank_save(u, p, req):
    fields = {k: p.get(k, "").strip() for k in BANK_FIELDS}
    if not fields["account_holder_name"]:
        raise Fail("Enter the account holder name")
    if not fields["account_number"] and not fields["upi_id"]:
        raise Fail("Enter an account number or a UPI id")
    bid = int_of(p, "id")
    if bid == 0:
        u["banks"].append(dict(id=next_id("bank"), **fields))
        return {}, "Bank details saved"
    find(u["banks"], bid, "Bank account").update(fields)
    return {}, "Bank details updated"


# ---------------- profile, push, content ----------------

def loyalty(spent):
    levels = DATA["loyalty"]
    i = max(k for k, (_, floor) in enumerate(levels) if spent >= floor)
    if i + 1 == len(levels):
        return {"level": levels[i][0], "next_level": None, "to_go": 0.0,
                "formatted_to_go": money(0), "progress_pct": 100.0}
    low, high = levels[i][1], levels[i + 1][1]
    return {"level": levels[i][0], "next_level": levels[i + 1][0], "to_go": high - spent,
            "formatted_to_go": money(high - spent),
            "progress_pct": round((spent - low) * 100.0 / (high - low), 1)}


@route("profile.php", "me")
def profile_me(u, p, req):
    won = sum(b["win_amount"] for b in u["bids"])
    spent = sum(b["amount"] for b in u["bids"])
    return {"user": user_view(u), "formatted_balance": money(u["balance"]), "total_won": won,
            "formatted_total_won": money(won), "total_spend": spent,
            "formatted_total_spend": money(spent), "loyalty": loyalty(spent)}, None


@route("profile.php", "push_prefs")
def push_prefs(u, p, req):
    u["push"] = p.get("push_notifications_enabled") == "1"
    return {"push_notifications_enabled": u["push"]}, \
        "Push notifications " + ("on" if u["push"] else "off")


@route("push.php", "register")
def push_register(u, p, req):
    token = p.get("token", "").strip()
    if not token:
        raise Fail("Missing token")
    if token not in [t["token"] for t in u["push_tokens"]]:
        u["push_tokens"].append({"token": token, "platform": p.get("platform", "android")})
    return {}, "Push token registered"


@route("app_config.php")
def app_config(u, p, req):
    return {"app_name": APP["app_name"], "maintenance": APP["maintenance"],
            "maintenance_message": APP["maintenance_message"], "server_time": stamp(now()),
            "update": {"latest_version_code": APP["latest_version_code"],
                       "latest_version_name": APP["latest_version_name"],
                       "download_url": req.base + APP["download_path"],
                       "force_update": APP["force_update"], "notes": APP["update_notes"]},
            "payment": {k: PAY[k] for k in ("upi", "upi_name", "min_deposit", "upi_intent_enabled")},
            "features": {}}, None


@route("content.php", "notice")
def notice(u, p, req):
    return {"lines": DATA["notice"]}, None


@route("content.php", "contact")
def contact(u, p, req):
    return DATA["contact"], None


@route("content.php", "videos")
def videos(u, p, req):
    return {"videos": [dict({"thumbnail": None}, **v) for v in DATA["videos"]]}, None


@route("content.php", "refer")
def refer(u, p, req):
    code = "VRD%04d" % (1000 + u["id"])
    link = "/register?ref=" + code
    return {"code": code, "link": link, "referral_count": 0, "earnings": 0.0,
            "formatted_earnings": money(0),
            "share_text": DATA["refer"]["share_text"].format(code=code, link=req.base + link[1:]),
            "how_it_works": DATA["refer"]["how_it_works"]}, None


def chart_games(tab):
    if tab == "starline":
        return [dict(special_view(g), time=clock12(g["time"])) for g in DATA["starline"]]
    if tab == "gali":
        return [dict(special_view(g), time=clock12(g["time"])) for g in DATA["gali"]]
    return [dict(id=m["id"], name=m["name"], time=clock12(m["open"]), result=m.get("result"))
            for m in DATA["markets"]]


@route("content.php", "charts_list")
def charts_list(u, p, req):
    tab = p.get("tab") or "main"
    if tab not in DATA["chart_headers"]:
        raise Fail("Unknown chart")
    return {"tab": tab, "games": [{k: g[k] for k in ("id", "name", "time", "result")}
                                  for g in chart_games(tab)]}, None


@route("content.php", "chart_detail")
def chart_detail(u, p, req):
    tab = p.get("type") or "main"
    if tab not in DATA["chart_headers"]:
        raise Fail("Unknown chart")
    game = next((g for g in chart_games(tab) if g["id"] == int_of(p, "game_id")), None)
    if game is None:
        raise Fail("Game not found")
    rows = [{"date": r[0], "cells": r[1:]} for r in DATA["charts"].get("%s-%d" % (tab, game["id"]), [])]
    today = game.get("result") or ""
    if today and "*" not in today:
        rows.insert(0, {"date": str(now().date()), "cells": today.split("-")})
    return {"name": game["name"], "headers": DATA["chart_headers"][tab], "rows": rows}, None


# ---------------- HTTP ----------------

class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_api(b"")

    def do_POST(self):
        self.handle_api(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def reply(self, code, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_media(self, name):
        path = os.path.join(HERE, "media", os.path.basename(name))
        if not os.path.isfile(path):
            return self.reply(404, {"success": False, "message": "Not found"})
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_api(self, raw):
        url = urlsplit(self.path)
        if url.path.startswith("/media/"):
            return self.send_media(url.path)
        p = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        p.update({k: v[-1] for k, v in parse_qs(raw.decode("utf-8"), keep_blank_values=True).items()})
        script, action = url.path.rsplit("/", 1)[-1], p.get("action")
        fn = ROUTES.get((script, action)) if url.path.startswith("/api/") else None
        if fn is None:
            return self.reply(404, {"success": False, "message": "Not found"})
        self.base = "http://%s/" % self.headers.get("Host", "127.0.0.1")
        auth = self.headers.get("Authorization", "")
        self.token = auth[7:].strip() if auth.startswith("Bearer ") else ""
        with lock:
            user = users.get(tokens.get(self.token))
            if user is None and (script, action) not in PUBLIC:
                return self.reply(401, {"success": False, "message": "Session expired. Please login again."})
            try:
                data, message = fn(user, p, self)
                self.reply(200, {"success": True, "message": message, "data": data})
            except Fail as e:
                self.reply(200, {"success": False, "message": str(e), "data": None})


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8081
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Backend stand-in on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
