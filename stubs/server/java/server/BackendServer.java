/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server (the JDK's
 * HttpServer and Gson) that AppInitializer reaches through the manifest meta-data BASE_URL
 * (http://localhost:18080/). It loads its seed data from server/backend-data.json on the class path
 * at every start and keeps the state in memory while it runs.
 *
 * Every endpoint takes a POST of an HKRequest ({"headers": {...}, "params": {...}}) and answers an
 * HKResponseModel ({"result": ..., "errorCode": 0, "errorMessage": ""}); a refused request answers
 * a non-zero errorCode and a Chinese errorMessage, with no result.
 *
 * Run: java -cp <classes>:stubs/server/resources:<gson jar> server.BackendServer [port]
 * (or mvn -q exec:java once the test sources compile); tests call BackendServer.start(port) and stop().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    static final int BAD_REQUEST = 10;
    static final int BAD_LOGIN = 20;
    static final int UNKNOWN_WORKER = 30;
    static final int UNKNOWN_ORDER = 40;
    static final int WRONG_STAGE = 41;
    static final int UNKNOWN_CABINET = 50;
    static final int FOREIGN_BOX = 51;
    static final int FULL_BOX = 52;

    static class Merchant {
        int id;
        String merchantNumber;
        String name;
    }

    static class Worker {
        int id;
        int merchantId;
        String loginName;
        String passwordMd5;
        String shopId;
        String nickName;
        String userName;
        String gender;
        String age;
        String empNumber;
        String phone;
        String email;
        String avatar;
        String type;
        String idCardNumber;
        String createTime;
        String accessToken;
    }

    static class Box {
        int id;
        int seqNo;
        int groupNo;
        String showNo;
        boolean empty;
    }

    static class Cabinet {
        int id;
        int merchantId;
        String name;
        String location;
        String identifyCode;
        List<Box> boxes = new ArrayList<>();
    }

    static class Order {
        int id;
        int merchantId;
        String orderSn;
        /** cabinet or door */
        String kind;
        /** WAIT_TAKE, OPENED, PICKED_UP, TAKEN, WAIT_SEND or DELIVERED */
        String state;
        String contactName;
        String contactPhone;
        String contactAddress;
        int cabinetId;
        int boxId;
        String expectTakeStartTime;
        String expectTakeEndTime;
        String createTime;
        String barcode;
        int workerUserId;
        String lng;
        String lat;
    }

    static class Data {
        List<Merchant> merchants = new ArrayList<>();
        List<Worker> workers = new ArrayList<>();
        List<Cabinet> cabinets = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    /** The params of every endpoint; those a request leaves out stay 0, false or null. */
    static class Params {
        String merchantNumber;
        String loginName;
        String password;
        int workUserId;
        boolean isCabinet;
        boolean isTake;
        int orderId;
        int workerUserId;
        int cabinetId;
        int cabinetBoxId;
        String barcode;
        String lng;
        String lat;
    }

    interface Endpoint {
        Object answer(Params p) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer httpServer;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/backend-data.json")) {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        endpoint("/worker/login", this::login);
        endpoint("/order/list", this::list);
        endpoint("/order/takeFromCabinet", this::takeFromCabinet);
        endpoint("/order/bindBarcode", this::bindBarcode);
        endpoint("/order/pickup", this::pickup);
        endpoint("/cabinet/emptyBoxes", this::emptyBoxes);
        endpoint("/order/putCabinet", this::putCabinet);
        endpoint("/order/confirm", this::confirm);
    }

    /** Starts a server with fresh seed data on localhost:port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.httpServer.start();
        return server;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend stand-in listening on http://localhost:" + port + "/");
    }

    private void endpoint(String path, Endpoint endpoint) {
        httpServer.createContext(path, exchange -> handle(exchange, endpoint));
    }

    private void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Params params = readParams(exchange);
            synchronized (this) {
                answer.add("result", gson.toJsonTree(endpoint.answer(params)));
            }
            answer.addProperty("errorCode", 0);
            answer.addProperty("errorMessage", "");
        } catch (ApiError e) {
            answer.addProperty("errorCode", e.code);
            answer.addProperty("errorMessage", e.getMessage());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Params readParams(HttpExchange exchange) throws IOException, ApiError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        try {
            JsonObject request = gson.fromJson(new String(body.toByteArray(), StandardCharsets.UTF_8), JsonObject.class);
            if (request != null && request.has("params") && request.get("params").isJsonObject()) {
                return gson.fromJson(request.get("params"), Params.class);
            }
        } catch (JsonParseException ignored) {
        }
        throw new ApiError(BAD_REQUEST, "请求格式错误");
    }

    private Map<String, Object> login(Params p) throws ApiError {
        for (Merchant merchant : data.merchants) {
            if (!merchant.merchantNumber.equals(p.merchantNumber)) {
                continue;
            }
            for (Worker worker : data.workers) {
                if (worker.merchantId == merchant.id && worker.loginName.equals(p.loginName)
                        && worker.passwordMd5.equalsIgnoreCase(text(p.password))) {
                    worker.accessToken = UUID.randomUUID().toString().replace("-", "");
                    return userModel(worker, merchant);
                }
            }
        }
        throw new ApiError(BAD_LOGIN, "商户号、用户名或密码错误");
    }

    private List<Map<String, Object>> list(Params p) throws ApiError {
        Worker worker = worker(p.workUserId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : data.orders) {
            boolean stage = p.isTake ? order.state.equals("WAIT_TAKE") || order.state.equals("OPENED") : order.state.equals("WAIT_SEND");
            if (order.merchantId == worker.merchantId && order.kind.equals(p.isCabinet ? "cabinet" : "door") && stage) {
                list.add(workeModel(order));
            }
        }
        return list;
    }

    private Map<String, Object> takeFromCabinet(Params p) throws ApiError {
        Worker worker = worker(p.workerUserId);
        Order order = order(p.orderId, worker);
        if (!order.kind.equals("cabinet") || !(order.state.equals("WAIT_TAKE") || order.state.equals("OPENED"))) {
            throw new ApiError(WRONG_STAGE, "该订单不是待取的柜子订单");
        }
        box(order.boxId).empty = true;
        order.state = "OPENED";
        record(order, worker, p);
        return workeModel(order);
    }

    private Map<String, Object> bindBarcode(Params p) throws ApiError {
        Order order = order(p.orderId, null);
        if (!order.state.equals("OPENED") && !order.state.equals("PICKED_UP")) {
            throw new ApiError(WRONG_STAGE, "订单未开箱或未取件,不能绑定条形码");
        }
        order.barcode = barcode(p);
        order.state = "TAKEN";
        return workeModel(order);
    }

    private Map<String, Object> pickup(Params p) throws ApiError {
        Worker worker = worker(p.workerUserId);
        Order order = order(p.orderId, worker);
        if (!order.kind.equals("door") || !order.state.equals("WAIT_TAKE")) {
            throw new ApiError(WRONG_STAGE, "该订单不是待取的上门订单");
        }
        order.barcode = barcode(p);
        order.state = "PICKED_UP";
        order.workerUserId = worker.id;
        return workeModel(order);
    }

    private List<Map<String, Object>> emptyBoxes(Params p) throws ApiError {
        Cabinet cabinet = cabinet(p.cabinetId);
        if (cabinet == null) {
            throw new ApiError(UNKNOWN_CABINET, "柜子不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Box box : cabinet.boxes) {
            if (box.empty) {
                list.add(cabinetModel(cabinet, box));
            }
        }
        return list;
    }

    private Map<String, Object> putCabinet(Params p) throws ApiError {
        Worker worker = worker(p.workerUserId);
        Order order = order(p.orderId, worker);
        if (!order.kind.equals("cabinet") || !order.state.equals("WAIT_SEND")) {
            throw new ApiError(WRONG_STAGE, "该订单不是待送的柜子订单");
        }
        Cabinet cabinet = cabinet(p.cabinetId);
        Box box = box(p.cabinetBoxId);
        if (cabinet == null || cabinet.id != order.cabinetId || box == null || !cabinet.boxes.contains(box)) {
            throw new ApiError(FOREIGN_BOX, "箱子不属于该订单的柜子");
        }
        if (!box.empty) {
            throw new ApiError(FULL_BOX, "箱子已被占用");
        }
        box.empty = false;
        order.boxId = box.id;
        order.state = "DELIVERED";
        record(order, worker, p);
        return workeModel(order);
    }

    private Map<String, Object> confirm(Params p) throws ApiError {
        Order order = order(p.orderId, null);
        if (!order.kind.equals("door") || !order.state.equals("WAIT_SEND")) {
            throw new ApiError(WRONG_STAGE, "该订单不是待送的上门订单");
        }
        order.state = "DELIVERED";
        return workeModel(order);
    }

    private Worker worker(int id) throws ApiError {
        for (Worker worker : data.workers) {
            if (worker.id == id) {
                return worker;
            }
        }
        throw new ApiError(UNKNOWN_WORKER, "工作人员不存在");
    }

    /** The order with that id, of the worker's merchant when a worker is given. */
    private Order order(int id, Worker worker) throws ApiError {
        for (Order order : data.orders) {
            if (order.id == id && (worker == null || order.merchantId == worker.merchantId)) {
                return order;
            }
        }
        throw new ApiError(UNKNOWN_ORDER, "订单不存在");
    }

    private Cabinet cabinet(int id) {
        for (Cabinet cabinet : data.cabinets) {
            if (cabinet.id == id) {
                return cabinet;
            }
        }
        return null;
    }

    private Box box(int id) {
        for (Cabinet cabinet : data.cabinets) {
            for (Box box : cabinet.boxes) {
                if (box.id == id) {
                    return box;
                }
            }
        }
        return null;
    }

    private static String barcode(Params p) throws ApiError {
        if (text(p.barcode).isEmpty()) {
            throw new ApiError(BAD_REQUEST, "条形码不能为空");
        }
        return p.barcode;
    }

    private static void record(Order order, Worker worker, Params p) {
        order.workerUserId = worker.id;
        order.lng = p.lng;
        order.lat = p.lat;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Every String field of template.UserModel, empty where the worker has none. */
    private static Map<String, Object> userModel(Worker worker, Merchant merchant) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("creator", "");
        user.put("updater", "");
        user.put("createTime", text(worker.createTime));
        user.put("updateTime", "");
        user.put("version", 0);
        user.put("isDeleted", 0);
        user.put("pageBean", "");
        user.put("id", worker.id);
        user.put("merchantNumber", merchant.merchantNumber);
        user.put("merchantId", merchant.id);
        user.put("shopId", text(worker.shopId));
        user.put("loginName", worker.loginName);
        user.put("password", "");
        user.put("confirmPassword", "");
        user.put("nickName", text(worker.nickName));
        user.put("userName", text(worker.userName));
        user.put("gender", text(worker.gender));
        user.put("age", text(worker.age));
        user.put("empNumber", text(worker.empNumber));
        user.put("phone", text(worker.phone));
        user.put("email", text(worker.email));
        user.put("avatar", text(worker.avatar));
        user.put("type", text(worker.type));
        user.put("accessToken", worker.accessToken);
        user.put("idCardNumber", text(worker.idCardNumber));
        user.put("newRecord", false);
        return user;
    }

    /** Every String field of WorkeModel, empty where it does not apply (no cabinet, no box, no time window). */
    private Map<String, Object> workeModel(Order order) {
        Cabinet cabinet = cabinet(order.cabinetId);
        Box box = box(order.boxId);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("cabinetId", order.cabinetId);
        model.put("id", order.id);
        model.put("expectTakeEndTime", text(order.expectTakeEndTime));
        model.put("orderSn", order.orderSn);
        model.put("contactName", text(order.contactName));
        model.put("cabinetGroupNo", box == null ? "" : String.valueOf(box.groupNo));
        model.put("takeType", order.kind);
        model.put("createTime", text(order.createTime));
        model.put("expectTakeStartTime", text(order.expectTakeStartTime));
        model.put("contactAddress", text(order.contactAddress));
        model.put("cabinetSeqNo", box == null ? "" : String.valueOf(box.seqNo));
        model.put("cabinetName", cabinet == null ? "" : cabinet.name);
        model.put("contactPhone", text(order.contactPhone));
        model.put("cabinetLocation", cabinet == null ? "" : cabinet.location);
        model.put("cabinetShowNo", box == null ? "" : box.showNo);
        return model;
    }

    private static Map<String, Object> cabinetModel(Cabinet cabinet, Box box) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("creator", "");
        model.put("seqNo", box.seqNo);
        model.put("cabinetId", cabinet.id);
        model.put("updateTime", "");
        model.put("version", 0);
        model.put("pageBean", "");
        model.put("updater", "");
        model.put("isDeleted", 0);
        model.put("createTime", "");
        model.put("showNo", box.showNo);
        model.put("id", box.id);
        model.put("identifyCode", cabinet.identifyCode);
        model.put("groupNo", box.groupNo);
        model.put("newRecord", false);
        model.put("status", box.empty ? "empty" : "full");
        return model;
    }
}
