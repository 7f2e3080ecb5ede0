package backend;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static backend.Backend.obj;
import static backend.Misc.code;

/**
 * The Money module (accounts with a 6-digit pay password, money in fen and points as counts, and the
 * money operations that move them), Alipay's sign call and WeChat pay's sign and order calls.
 * Recharges stay pending: only Money/UpdateAliPay, Alipay's notice of a paid order, credits them.
 */
class Money {

    /** A user's money account. */
    static class Account {
        double money;
        int integralcount;
        /** The pay password; null until one is set. */
        String pass;
    }

    /** A money operation as AddMoneyOperation stores it (the app's moneyopinfo). */
    static class Operation {
        UUID operationid, touserid, fromuserid;
        int type, status;
        double amount;
        String descriptions;
        /** Whether UpdateUserAccount has applied it. */
        transient boolean applied;
    }

    static final Map<UUID, Account> ACCOUNTS = new LinkedHashMap<>();
    static final Map<UUID, Operation> OPERATIONS = new LinkedHashMap<>();
    /** Recharge orders by operation id (AccountRecharge's aliinfo, WeixinPay's wxinfo). */
    static final Map<String, Map<?, ?>> ORDERS = new LinkedHashMap<>();
    /** Forwards seen: "postid/forwarderid". */
    static final Set<String> FORWARDS = new HashSet<>();
    private static final Random RANDOM = new Random();

    /** Type 3 spends points when it says so (the publishing screens' "积分发布"), money otherwise. */
    private static boolean points(Operation op) {
        return "积分发布".equals(op.descriptions);
    }

    private static boolean covers(Account a, Operation op) {
        if (a == null) {
            return false;
        }
        if (op.type == 5) {
            return a.money >= op.amount * 100;
        }
        return points(op) ? a.integralcount >= op.amount : a.money >= op.amount;
    }

    /** Credits a red pocket to the receiver: fen for moneytype 1, points for 2. */
    static void credit(UUID userid, double amount, int moneytype) {
        Account a = ACCOUNTS.computeIfAbsent(userid, k -> new Account());
        if (moneytype == 2) {
            a.integralcount += (int) amount;
        } else {
            a.money += amount;
        }
    }

    static void register() {
        Map<String, Backend.Action> a = Backend.ACTIONS;
        // A red pocket's operation (type 4) is only recorded; the receiver is credited once the post's
        // pool gives the amount up (UpdateGiftMoney), in fen or, for moneytype 2, in points.
        for (String m : new String[] {"Business", "AssociationNews", "Meeting"}) {
            Backend.Action take = a.get(m + "/UpdateGiftMoney");
            if (take == null) {
                continue;
            }
            a.put(m + "/UpdateGiftMoney", p -> {
                Object out = take.run(p);
                Users.User u = Users.byToken(p.get("token"));
                if (u != null && out instanceof Map && Posts.num(((Map<?, ?>) out).get("errorcode")) == 0) {
                    credit(u.userid, Posts.num(p.get("gfmoney")), Posts.num(p.getOrDefault("moneytype", "1")));
                }
                return out;
            });
        }
        // News (type 1) and products (2): the cash pool of the post.
        a.put("Money/UpdateGiftMoney", p -> {
            Users.User u = Users.byToken(p.get("token"));
            Map<String, Object> post = Posts.find("1".equals(p.get("type")) ? "News" : "Product", p.get("id"));
            if (u == null || post == null) {
                return code(2);
            }
            int amount = Posts.num(p.get("amount"));
            if (!Posts.takeGift(post, u, amount)) {
                return code(3);
            }
            credit(u.userid, amount, 1);
            return code(0);
        });
        // -1 on a user's first forward of a post (the red pocket is due), 0 after.
        a.put("Money/ValidationForwardOperation", p -> code(FORWARDS.add(p.get("forwardid") + "/" + p.get("forwarderid")) ? -1 : 0));
        a.put("Money/CreateUserAccount", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            ACCOUNTS.putIfAbsent(u.userid, new Account());
            return code(0);
        });
        a.put("Money/UserAccount", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return obj("response", code(2), "info", new Object[0]);
            }
            Account acc = ACCOUNTS.get(u.userid);
            if (acc == null || acc.pass == null) {
                return obj("response", code(-2), "info", new Object[0]);
            }
            return obj("response", code(0), "info", new Object[] {obj("userid", u.userid, "username", u.username,
                    "headimage", u.headimage, "money", acc.money, "integralcount", acc.integralcount, "token", u.token,
                    "companyid", u.companyid, "name", u.name)});
        });
        a.put("Money/SetPaymentPassword", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            String pass = p.get("newPassword");
            if (pass == null || !pass.matches("\\d{6}")) {
                return code(-3);
            }
            Account acc = ACCOUNTS.computeIfAbsent(u.userid, k -> new Account());
            if (acc.pass != null && !acc.pass.equals(p.get("oldPassword"))) {
                return code(-1);
            }
            acc.pass = pass;
            return code(0);
        });
        a.put("Money/PayVerify", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            Account acc = ACCOUNTS.get(u.userid);
            if (acc == null || acc.pass == null) {
                return code(1);
            }
            return code(acc.pass.equals(p.get("pass")) ? 0 : -1);
        });
        a.put("Money/AddMoneyOperation", p -> {
            Operation op = Backend.GSON.fromJson(p.get("opinfo"), Operation.class);
            if (op == null || op.operationid == null || OPERATIONS.containsKey(op.operationid)) {
                return code(-1);
            }
            if ((op.type == 3 || op.type == 5) && !covers(ACCOUNTS.get(op.fromuserid), op)) {
                return obj("errorcode", -2000, "message", "余额不足");
            }
            OPERATIONS.put(op.operationid, op);
            return code(0);
        });
        a.put("Money/UpdateUserAccount", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            Operation op = OPERATIONS.get(UUID.fromString(p.get("operationid")));
            Account acc = ACCOUNTS.get(u.userid);
            if (op == null || op.applied || !u.userid.equals(op.fromuserid) || !String.valueOf(op.type).equals(p.get("type"))) {
                return code(-1);
            }
            if (!covers(acc, op)) {
                return obj("errorcode", -2000, "message", "余额不足");
            }
            if (op.type == 5) {
                acc.money -= op.amount * 100;
                acc.integralcount += (int) Math.round(op.amount * 5);
            } else if (op.type == 3 && points(op)) {
                acc.integralcount -= (int) op.amount;
            } else if (op.type == 3) {
                acc.money -= op.amount;
            } else {
                return code(-1);
            }
            op.applied = true;
            return code(0);
        });
        a.put("Money/UpdateMoneyOperation", p -> {
            Operation op = OPERATIONS.get(UUID.fromString(p.get("operationid")));
            if (op == null) {
                return code(-1);
            }
            op.status = Boolean.parseBoolean(p.get("isSuccess")) ? 1 : 2;
            return code(0);
        });
        // Alipay's notice of a paid recharge: the pending type-1 operation credits its receiver.
        a.put("Money/UpdateAliPay", p -> {
            Operation op = OPERATIONS.get(UUID.fromString(p.get("operationid")));
            if (op == null || op.type != 1 || op.status == 1) {
                return code(-1);
            }
            op.status = Boolean.parseBoolean(p.get("isSuccess")) ? 1 : 2;
            if (op.status == 1) {
                credit(op.touserid, op.amount, 1);
            }
            return code(0);
        });
        a.put("Money/AccountRecharge", p -> {
            Users.User u = Users.byToken(p.get("token"));
            if (u == null) {
                return code(2);
            }
            Map<?, ?> order = Backend.GSON.fromJson(p.get("aliinfo"), Map.class);
            if (order == null || order.get("out_trade_no") == null) {
                return code(-1);
            }
            ORDERS.put(String.valueOf(order.get("out_trade_no")), order);
            return code(0);
        });
        a.put("Alipay/signatures_url.aspx", p -> obj("signStr", "partner=\"" + p.get("partner") + "\"&out_trade_no=\""
                + p.get("out_trade_no") + "\"&total_fee=\"" + p.get("total_fee") + "\"&sign=\"stand-in\"", "errorCode", 0, "message", ""));
        a.put("wechatshared/getsign", p -> {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String trade = UUID.randomUUID().toString().replace("-", "");
            return obj("errorcode", 0, "prepay_pay", "wx" + trade, "appsign", "stand-in", "timestamp",
                    String.valueOf(System.currentTimeMillis() / 1000), "nonce_str", nonce, "out_trade_no", trade,
                    "xml", "<xml><total_fee>" + p.get("total_fee") + "</total_fee></xml>");
        });
        a.put("WeixinPay/AddPrePaymentOrder", p -> {
            if (Users.byToken(p.get("token")) == null) {
                return code(2);
            }
            Map<?, ?> order = Backend.GSON.fromJson(p.get("wxinfo"), Map.class);
            if (order == null || order.get("out_trade_no") == null) {
                return code(-1);
            }
            ORDERS.put(String.valueOf(order.get("out_trade_no")), order);
            return code(0);
        });
        a.put("Money/RandomGiftmoney", p -> {
            int money = (int) Double.parseDouble(p.getOrDefault("remainMoney", "0"));
            int size = (int) Double.parseDouble(p.getOrDefault("remainSize", "0"));
            if (money <= 0 || size <= 0) {
                return obj("errorcode", 1, "message", "红包已领完", "giftmoney", 0);
            }
            // The last one takes what is left; the others a random share of up to twice the mean.
            int share = size == 1 ? money : Math.max(1, Math.min(money - (size - 1), 1 + RANDOM.nextInt(Math.max(1, 2 * money / size - 1))));
            return obj("errorcode", 0, "giftmoney", share);
        });
    }
}
