// Stands in for the app's backend, which can't be had here: the in-memory data of the backend replacement,
// seeded from stubs/backend/seed.json. Tests reach it through Backend.store() (e.g. to mark an order paid).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Store {
    public static class User {
        public int id;
        public String phone, password, nickname = "", headimg = "", truename = "", identity_card = "", hx_username, hx_password;
        public BigDecimal balance = BigDecimal.ZERO;
        public Card card;
    }
    public static class Card { public int id; public String bank_name, card_num, truename, phone; }
    public static class Place { public int id, pid, deep, hot; public String name, ext_name = "", pinyin = "", pinyin_shor = ""; public List<Place> areas = new ArrayList<>(); }
    public static class Named { public int id, pid, hot; public String name, logo = "", first_letter = ""; }
    public static class TeamCar { public int carId, type; TeamCar(int c, int t) { carId = c; type = t; } }
    public static class Car {
        public int id, userId, isTeam, brandId, modelId, colorId, city, area, isSelected, isRecommend;
        public String title = "", vehicleNum = "", degree = "", carNumber = "", basePrice = "0", newCarPrice = "", headCarPrice = "0",
                outTimePrice = "0", outJourneyPrice = "0", content = "", remarks = "", logo = "", status = "pending";
        public List<String> image = new ArrayList<>(), papers = new ArrayList<>();
        public List<TeamCar> cars = new ArrayList<>();
    }
    public static class CartRow { public int id, userId, carId, isHeadCar; public String date, time, kilometre; }
    public static class Item {
        public int id, carId, ownerId;
        public String orderNo, title, logo, time, kilometre;
        public BigDecimal total, intention, residue;
    }
    public static class Order {
        public int userId, status = 1, intentionState, residueState;
        public String unionCode, marriageTime, contactsName, contactsPhone, remarks, createAt;
        public JsonObject origin, end;
        public List<Item> items = new ArrayList<>();
    }
    public static class Review { public int id, carId, userId, score; public String content, createAt; }
    public static class LogRow { public int id, userId, actionId; public String msg, consume; public long time; }
    public static class Withdrawal { public int userId, cardId; public BigDecimal price; }
    public static class Bond { public int id, orderId, userId, payState = 2, isWithdraw; public String orderNo, sumMoney, payNo = "", createAt, payTime = ""; }
    public static class Payment { public String outTradeNo, channel, type, amount; }
    public static class Demand { public int userId; public String marryTime; public JsonArray demand; }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Last SMS code sent to each phone (the code a user would read on the phone). */
    public final Map<String, String> sms = new HashMap<>();
    public final List<Place> cities = new ArrayList<>();
    public final List<Named> brands = new ArrayList<>(), models = new ArrayList<>(), colors = new ArrayList<>();
    public final Map<Integer, Car> cars = new LinkedHashMap<>();
    public final List<CartRow> cart = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Review> reviews = new ArrayList<>();
    public final Map<Integer, LinkedHashSet<Integer>> favourites = new HashMap<>(), history = new HashMap<>();
    public final List<LogRow> balanceLog = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Bond> bonds = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    public final List<Demand> demands = new ArrayList<>();
    public final List<String> banners = new ArrayList<>(), notices = new ArrayList<>();
    public final List<String[]> help = new ArrayList<>();
    public final Map<String, String> version = new LinkedHashMap<>(), pay = new HashMap<>(), pages = new HashMap<>();
    public String supportPhone, depositRate;
    private int seq = 1000;

    public synchronized int nextId() { return ++seq; }
    public String smsCode(String phone) { return sms.get(phone); }
    public User user(int id) { return users.get(id); }
    public User userByPhone(String phone) { return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null); }
    public Car car(int id) { return cars.get(id); }
    public Place city(int id) { return cities.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    public Place area(int id) { return cities.stream().flatMap(c -> c.areas.stream()).filter(a -> a.id == id).findFirst().orElse(null); }
    public Named find(List<Named> l, int id) { return l.stream().filter(n -> n.id == id).findFirst().orElse(null); }
    public Order order(String unionCode) {
        return orders.stream().filter(o -> o.unionCode.equals(unionCode) || o.items.stream().anyMatch(i -> i.orderNo.equals(unionCode))).findFirst().orElse(null);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    public User addUser(int id, String phone, String password, String nickname) {
        User u = new User();
        u.id = id; u.phone = phone; u.password = password; u.nickname = nickname;
        u.hx_username = "hx" + phone; u.hx_password = "hx" + Integer.toHexString((phone + u.id).hashCode());
        users.put(u.id, u);
        return u;
    }

    LogRow log(int userId, int actionId, String msg, String consume) {
        LogRow r = new LogRow();
        r.id = nextId(); r.userId = userId; r.actionId = actionId; r.msg = msg; r.consume = consume; r.time = System.currentTimeMillis() / 1000;
        balanceLog.add(r);
        return r;
    }

    static Store load(Path seed) throws IOException {
        JsonObject j = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        Store s = new Store();
        s.supportPhone = j.get("support_phone").getAsString();
        s.depositRate = j.get("deposit_rate").getAsString();
        for (String k : new String[]{"version", "pay", "pages"})
            for (Map.Entry<String, JsonElement> e : j.getAsJsonObject(k).entrySet())
                (k.equals("version") ? s.version : k.equals("pay") ? s.pay : s.pages).put(e.getKey(), e.getValue().getAsString());
        for (JsonElement e : j.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            Place p = new Place();
            p.id = c.get("id").getAsInt(); p.name = c.get("name").getAsString(); p.ext_name = p.name + "市"; p.deep = 1;
            p.pinyin = c.get("pinyin").getAsString(); p.pinyin_shor = c.get("short").getAsString(); p.hot = c.get("hot").getAsInt();
            JsonArray areas = c.has("areas") ? c.getAsJsonArray("areas") : new JsonArray();
            for (int i = 0; i < areas.size(); i++) {
                Place a = new Place();
                a.id = p.id * 100 + i + 1; a.pid = p.id; a.deep = 2; a.name = areas.get(i).getAsString(); a.ext_name = a.name;
                p.areas.add(a);
            }
            s.cities.add(p);
        }
        for (JsonElement e : j.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            Named n = named(b.get("id").getAsInt(), b.get("name").getAsString(), "img/brand_" + b.get("id").getAsInt() + ".png");
            n.first_letter = b.get("letter").getAsString(); n.hot = b.get("hot").getAsInt();
            s.brands.add(n);
            JsonArray series = b.getAsJsonArray("series");
            for (int i = 0; i < series.size(); i++) {
                Named m = named(n.id * 100 + i + 1, series.get(i).getAsString(), n.logo);
                m.pid = n.id;
                s.models.add(m);
            }
        }
        JsonArray colors = j.getAsJsonArray("colors");
        for (int i = 0; i < colors.size(); i++) s.colors.add(named(i + 1, colors.get(i).getAsString(), ""));
        j.getAsJsonArray("banners").forEach(e -> s.banners.add(e.getAsString()));
        j.getAsJsonArray("notices").forEach(e -> s.notices.add(e.getAsString()));
        j.getAsJsonArray("help").forEach(e -> s.help.add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()}));
        for (JsonElement e : j.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = s.addUser(o.get("id").getAsInt(), o.get("phone").getAsString(), o.get("password").getAsString(), o.get("nickname").getAsString());
            s.seq = Math.max(s.seq, u.id);
            if (o.has("truename")) { u.truename = o.get("truename").getAsString(); u.identity_card = o.get("identity_card").getAsString(); }
            if (o.has("card")) {
                JsonObject c = o.getAsJsonObject("card");
                u.card = new Card();
                u.card.id = s.nextId(); u.card.bank_name = c.get("bank_name").getAsString(); u.card.card_num = c.get("card_num").getAsString();
                u.card.truename = c.get("truename").getAsString(); u.card.phone = c.get("phone").getAsString();
            }
            if (o.has("income")) for (JsonElement in : o.getAsJsonArray("income")) {
                u.balance = u.balance.add(new BigDecimal(in.getAsJsonArray().get(1).getAsString()));
                s.log(u.id, 1, in.getAsJsonArray().get(0).getAsString(), in.getAsJsonArray().get(1).getAsString());
            }
        }
        for (JsonElement e : j.getAsJsonArray("cars")) {
            JsonObject o = e.getAsJsonObject();
            Car c = new Car();
            c.id = o.get("id").getAsInt(); c.userId = o.get("user").getAsInt(); c.title = o.get("title").getAsString();
            c.basePrice = o.get("base").getAsString(); c.content = o.get("content").getAsString(); c.status = o.get("status").getAsString();
            c.isSelected = o.has("selected") ? 1 : 0; c.isRecommend = o.has("recommend") ? 1 : 0;
            c.logo = "img/car_" + c.id + ".png";
            c.image.addAll(List.of(c.logo, "img/car_" + c.id + "_2.png", "img/car_" + c.id + "_3.png"));
            if (o.has("cars")) {
                c.isTeam = 1; c.remarks = o.get("remarks").getAsString();
                for (JsonElement t : o.getAsJsonArray("cars")) c.cars.add(new TeamCar(t.getAsJsonArray().get(0).getAsInt(), t.getAsJsonArray().get(1).getAsInt()));
                Api.copyMainCar(s, c);
            } else {
                c.brandId = o.get("brand").getAsInt(); c.modelId = o.get("model").getAsInt(); c.colorId = o.get("color").getAsInt();
                c.city = o.get("city").getAsInt(); c.area = o.get("area").getAsInt(); c.vehicleNum = o.get("seats").getAsString();
                c.degree = o.get("degree").getAsString(); c.carNumber = o.get("plate").getAsString(); c.newCarPrice = o.get("new").getAsString();
                c.headCarPrice = o.get("head").getAsString(); c.outTimePrice = o.get("hour").getAsString(); c.outJourneyPrice = o.get("km").getAsString();
                c.papers.add("img/paper_" + c.id + ".png");
            }
            s.cars.put(c.id, c);
            s.seq = Math.max(s.seq, c.id);
        }
        return s;
    }

    private static Named named(int id, String name, String logo) {
        Named n = new Named();
        n.id = id; n.name = name; n.logo = logo;
        return n;
    }
}
