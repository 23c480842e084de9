/*
 * Stub server standing in for the three services the app calls, which cannot be reached here:
 *  - the capital region's real-time arrival service (POST http://m.bus.go.kr/mBus/subway/getArvlByInfo.bms),
 *  - the route service (IConstant.ROUTE_URL, http://www.subway-app.example/route/index.php),
 *  - the version service (IConstant.SUBWAY_VER, http://www.subway-app.example/v/index.php).
 * It listens on 127.0.0.1 and is reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort),
 * so the app's URLs stay as written. Its answers are computed from the small network below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class StubServer {

    /**
     * Lines: subwayId, name, the arrival service's words for the two ways (toward the first
     * station, toward the last), the terminals of those ways, then the stations in order as
     * "route code, statnId, name, minutes to the next, km to the next, door side".
     */
    static final String[][] LINES = {
            {"1002", "2호선", "내선", "외선", "내선순환", "외선순환",
                    "0221,1002000221,역삼,2,0.8,오른쪽", "0222,1002000222,강남,2,1.2,왼쪽",
                    "0223,1002000223,교대,2,0.7,오른쪽", "0224,1002000224,서초,2,1.0,오른쪽",
                    "0225,1002000225,방배,2,1.6,오른쪽", "0226,1002000226,사당,2,1.7,왼쪽",
                    "0227,1002000227,낙성대,2,1.0,오른쪽", "0228,1002000228,서울대입구,2,1.0,오른쪽",
                    "0229,1002000229,봉천,2,0.9,오른쪽", "0230,1002000230,신림,2,1.7,왼쪽",
                    "0231,1002000231,신대방,2,0.9,오른쪽", "0232,1002000232,구로디지털단지,2,1.1,오른쪽",
                    "0233,1002000233,대림,3,1.8,왼쪽", "0234,1002000234,신도림,0,0,오른쪽"},
            {"1003", "3호선", "상행", "하행", "대화", "오금",
                    "0339,1003000339,고속터미널,2,1.6,오른쪽", "0340,1003000340,교대,2,1.0,왼쪽",
                    "0341,1003000341,남부터미널(예술의전당),3,1.7,오른쪽", "0342,1003000342,양재,0,0,오른쪽"},
            {"1077", "신분당선", "상행", "하행", "신사", "광교",
                    "D07,1077006810,강남,3,3.1,왼쪽", "D08,1077006811,양재,0,0,오른쪽"},
            {"", "부산1호선", "상행", "하행", "다대포해수욕장", "노포",
                    "118,,범내골,2,1.1,오른쪽", "119,,서면,2,0.9,왼쪽", "120,,부전,0,0,오른쪽"},
            {"", "부산2호선", "상행", "하행", "양산", "장산",
                    "218,,부암,2,0.9,오른쪽", "219,,서면,2,0.9,왼쪽", "220,,전포,0,0,오른쪽"},
    };
    /** Transfer stations: name, the door for the quickest transfer, seconds to walk. */
    static final String[][] TRANSFERS = {
            {"교대", "3-2", "180"}, {"강남", "4-1", "240"}, {"양재", "6-2", "200"}, {"서면", "3-3", "150"}};
    /** Trains leave each end every HEADWAY minutes from FIRST to LAST. */
    static final int HEADWAY = 5, FIRST = 5 * 60 + 30, LAST = 24 * 60;

    static class Node {
        final String[] line;
        final int index;
        final String code, statnId, name, door;
        final int minutes;
        final double km;

        Node(String[] line, int index) {
            this.line = line;
            this.index = index;
            String[] f = line[6 + index].split(",");
            code = f[0];
            statnId = f[1];
            name = f[2];
            minutes = Integer.parseInt(f[3]);
            km = Double.parseDouble(f[4]);
            door = f[5];
        }
    }

    static final List<Node> NODES = new ArrayList<>();

    static {
        for (String[] line : LINES)
            for (int i = 6; i < line.length; i++) NODES.add(new Node(line, i - 6));
    }

    private static HttpServer server;

    /** Starts the server once on a free port of 127.0.0.1 and returns that port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod()))
            q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.endsWith("/getArvlByInfo.bms"))
                reply(ex, "application/json; charset=EUC-KR", arrivals(q.get("subwayId"), q.get("statnId"), LocalTime.now()), "EUC-KR");
            else if (path.startsWith("/route/"))
                reply(ex, "text/xml; charset=UTF-8", route(q), "UTF-8");
            else if (path.startsWith("/v/"))
                reply(ex, "application/json; charset=UTF-8", "[{\"ver\":\"" + System.getProperty("stub.version", "1.8.157")
                        + "\",\"msg\":\"" + System.getProperty("stub.message", "최신 버전입니다.") + "\"}]", "UTF-8");
            else
                ex.sendResponseHeaders(404, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
        ex.close();
    }

    static void reply(HttpExchange ex, String type, String body, String charset) throws IOException {
        byte[] bytes = body.getBytes(charset);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * The next two trains each way at the station, from trains that leave both ends of its line
     * every HEADWAY minutes. An unknown station gets the error object alone.
     */
    static String arrivals(String subwayId, String statnId, LocalTime now) {
        Node at = null;
        for (Node n : NODES)
            if (!n.statnId.isEmpty() && n.statnId.equals(statnId) && n.line[0].equals(subwayId)) at = n;
        if (at == null)
            return "{\"error\":{\"errorCode\":\"-100\",\"errorMessage\":\"정보가 없는 역입니다.\"}}";

        // Arrivals here are worked out from the clock and a fixed timetable, with trains leaving
        // each end every HEADWAY minutes from FIRST to LAST. The real-time service this stands in
        // for reports arrivals of the trains actually running.
        int nowMin = now.getHour() * 60 + now.getMinute();
        StringBuilder list = new StringBuilder();
        int last = at.line.length - 7;
        for (int way = 0; way < 2; way++) {
            // way 0 runs toward the first station, way 1 toward the last
            int travel = 0;
            if (way == 0) for (int i = last; i > at.index; i--) travel += node(at.line, i - 1).minutes;
            else for (int i = 0; i < at.index; i++) travel += node(at.line, i).minutes;
            int found = 0;
            // yesterday's last trains, today's, then tomorrow's first ones
            for (int day = -1; day <= 1 && found < 2; day++) {
                for (int start = FIRST; start <= LAST && found < 2; start += HEADWAY) {
                    int arrive = start + travel + day * 24 * 60;
                    if (arrive < nowMin) continue;
                    int wait = arrive - nowMin;
                    int trainNo = (way == 0 ? 2 : 1) + 2 * ((start - FIRST) / HEADWAY);
                    if (list.length() > 0) list.append(',');
                    list.append(train(at, way, at.line[0].substring(3) + String.format("%03d", trainNo),
                            wait == 0 ? "당역 도착" : wait + "분 후", arrive));
                    found++;
                }
            }
        }
        return "{\"error\":{\"errorCode\":\"00\",\"errorMessage\":\"정상 처리되었습니다.\"},\"resultList\":[" + list + "]}";
    }

    static String train(Node at, int way, String trainNo, String message, int arriveMin) {
        String dest = at.line[4 + way];
        String[][] fields = {
                {"updnLine", at.line[2 + way]}, {"bStatnSn", ""}, {"bStatnId", ""}, {"bTrainKind", "일반"},
                {"bArvlTm", String.format("%02d:%02d", arriveMin / 60 % 24, arriveMin % 60)},
                {"trainLineNm", dest + "행 - " + at.name}, {"bArvlDt", ""}, {"arvlMsg2", message},
                {"arvlMsg3", at.name}, {"statnNm", at.name}, {"gpsX", ""}, {"gpsY", ""}, {"bStatnNm", dest},
                {"bTrainNo", trainNo}, {"curstatnsn", ""}, {"trainCd", ""}, {"subwayHeading", ""}, {"arvlCd", "99"},
                {"arvlMsg", message}, {"cStatnNm", ""}, {"acdntCn", ""}, {"trnsitCo", ""}, {"statnSn", ""},
                {"statnId", at.statnId}, {"delayTime", "0"}, {"subwayList", at.line[0]}, {"statnList", at.statnId},
                {"trainLine", at.line[1]}};
        StringBuilder sb = new StringBuilder("{");
        for (String[] f : fields) {
            if (sb.length() > 1) sb.append(',');
            sb.append('"').append(f[0]).append("\":\"").append(f[1]).append('"');
        }
        return sb.append('}').toString();
    }

    static Node node(String[] line, int index) {
        for (Node n : NODES) if (n.line == line && n.index == index) return n;
        return null;
    }

    static String[] transfer(String name) {
        for (String[] t : TRANSFERS) if (t[0].equals(name)) return t;
        return new String[]{name, "", "300"};
    }

    /**
     * A route from the station of dptStnCd to that of arrStnCd: least time (searchType 1) or
     * fewest transfers, then least time (2); rides start at depDateTime (yyyyMMddHHmmss).
     */
    static String route(Map<String, String> q) {
        String from = nameOf(q.get("dptStnCd")), to = nameOf(q.get("arrStnCd"));
        boolean fewestTransfers = "2".equals(q.get("searchType"));
        if (from == null || to == null) return "<result></result>";

        int size = NODES.size();
        long[] cost = new long[size];
        int[] prev = new int[size];
        java.util.Arrays.fill(cost, Long.MAX_VALUE);
        PriorityQueue<long[]> queue = new PriorityQueue<>((a, b) -> Long.compare(a[0], b[0]));
        for (int i = 0; i < size; i++) {
            prev[i] = -1;
            if (NODES.get(i).name.equals(from)) {
                cost[i] = 0;
                queue.add(new long[]{0, i});
            }
        }
        while (!queue.isEmpty()) {
            long[] top = queue.poll();
            int u = (int) top[1];
            if (top[0] > cost[u]) continue;
            Node a = NODES.get(u);
            for (int v = 0; v < size; v++) {
                Node b = NODES.get(v);
                long step;
                if (b.line == a.line && b.index == a.index + 1) step = a.minutes * 60L;
                else if (b.line == a.line && b.index == a.index - 1) step = b.minutes * 60L;
                else if (b.line != a.line && b.name.equals(a.name) && !a.name.equals(from))
                    step = Long.parseLong(transfer(a.name)[2]) + (fewestTransfers ? 1_000_000L : 0);
                else continue;
                if (cost[u] + step < cost[v]) {
                    cost[v] = cost[u] + step;
                    prev[v] = u;
                    queue.add(new long[]{cost[v], v});
                }
            }
        }
        int end = -1;
        for (int i = 0; i < size; i++)
            if (NODES.get(i).name.equals(to) && cost[i] != Long.MAX_VALUE && (end < 0 || cost[i] < cost[end])) end = i;
        if (end < 0) return "<result></result>";

        List<Node> path = new ArrayList<>();
        for (int i = end; i >= 0; i = prev[i]) path.add(0, NODES.get(i));

        String dep = q.getOrDefault("depDateTime", "");
        LocalDateTime t = dep.length() >= 12
                ? LocalDateTime.parse(dep.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
                : LocalDateTime.now().withSecond(0).withNano(0);
        LocalDateTime start = t;
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HHmm");
        StringBuilder rides = new StringBuilder();
        double km = 0;
        int i = 0;
        while (i < path.size() - 1) {
            Node first = path.get(i);
            if (path.get(i + 1).line != first.line) {
                // a transfer: walk to the other line's platform
                t = t.plusSeconds(Long.parseLong(transfer(first.name)[2]));
                i++;
                continue;
            }
            LocalDateTime leave = t;
            int j = i;
            while (j + 1 < path.size() && path.get(j + 1).line == first.line) {
                Node a = path.get(j), b = path.get(j + 1);
                Node lower = b.index > a.index ? a : b;
                t = t.plusMinutes(lower.minutes);
                km += lower.km;
                j++;
            }
            Node last = path.get(j);
            String[] tr = j + 1 < path.size() ? transfer(last.name) : new String[]{"", "", ""};
            rides.append("<path lineNm=\"").append(first.line[1]).append("\" dptStnNm=\"").append(first.name)
                    .append("\" arrStnNm=\"").append(last.name)
                    .append("\" direction=\"").append(first.line[last.index < first.index ? 4 : 5])
                    .append("\" stopCnt=\"").append(Math.abs(last.index - first.index))
                    .append("\" door=\"").append(last.door)
                    .append("\" dptTm=\"").append(hm.format(leave)).append("\" arrTm=\"").append(hm.format(t))
                    .append("\" trnfrDoor=\"").append(tr[1]).append("\" trnfrDurTm=\"").append(tr[2]).append("\"/>");
            i = j;
        }
        long minutes = java.time.Duration.between(start, t).toMinutes();
        int card = 1400 + (km > 10 ? 100 * (int) Math.ceil((Math.min(km, 50) - 10) / 5) : 0);
        return "<result><route durTm=\"" + minutes + "\" crdFare=\"" + card + "\" cshFare=\"" + (card + 100) + "\">"
                + rides + "</route></result>";
    }

    static String nameOf(String code) {
        for (Node n : NODES) if (n.code.equals(code)) return n.name;
        return null;
    }
}
