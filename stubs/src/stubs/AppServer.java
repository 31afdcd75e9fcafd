/*
 * Stands in for the app server: every https://<host>/xzbapp/... address of the app (all host
 * names are one server). Requests carry the form field `param`, the JSON of a bean/cmd_c bean
 * (uploads: multipart with `param` and `file`); answers are JSON in the shapes of bean/cmd_s
 * (code, message and `response`). It keeps real state in memory while it runs: accounts and
 * industries from stubs/accounts.json (setting stubs.accounts), customers, visit records,
 * opened companies and their pictures, feedback, uploaded images (served back by GET).
 * Every call checks account and password (the xUtils MD5 of the upper-cased password).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubs.StubServer.Req;
import stubs.StubServer.Resp;

final class AppServer {

    private static final int PAGE = 10;
    private static final int WRONG_PASSWORDS_BEFORE_CAPTCHA = 3;
    /** Picture types a company must send (ScenePicAty.getFilePath, DraftsAdapter's 7 and 9). */
    private static final List<Integer> THREE_IN_ONE = Arrays.asList(1, 5, 6, 7, 8, 9, 10);
    private static final List<Integer> SEPARATE = Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10);
    private static final String[] PICTURE_NAMES = {"", "开户许可证", "营业执照", "组织机构代码证", "税务登记证",
            "三证合一营业执照", "法人身份证正面照", "法人身份证背面照", "实际控制人身份证正面照", "实际控制人身份证背面照", "现场照片"};
    private static final String DEFAULT_HEAD = "/xzbapp/images/head/default.png";

    private final JsonArray m_industries;
    private final Map<String, Account> m_accounts = new LinkedHashMap<>();
    private final List<Customer> m_customers = new ArrayList<>();
    private final List<Visit> m_visits = new ArrayList<>();
    private final List<Company> m_companies = new ArrayList<>();
    private final List<String[]> m_feedback = new ArrayList<>();
    private final Map<String, byte[]> m_images = new HashMap<>();
    private final Random m_random = new Random();
    private int m_nextId = 1;

    AppServer(String accountsFile) {
        JsonObject data = StubServer.readJson(accountsFile);
        m_industries = data.getAsJsonArray("industries");
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            Account a = new Account(e.getAsJsonObject());
            m_accounts.put(a.phone, a);
        }
        m_images.put(DEFAULT_HEAD, png(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), new Color(0x9db4d0)));
    }

    private static final class Account {
        final String phone;
        final String password;
        final JsonObject profile;
        final int id;
        String head = DEFAULT_HEAD;
        int wrongPasswords;
        String captcha;
        String sessionId;

        Account(JsonObject o) {
            phone = o.get("str_account_number").getAsString();
            password = o.get("str_password").getAsString();
            profile = o.getAsJsonObject("profile");
            id = profile.get("n_user_id").getAsInt();
        }
    }

    private static final class Customer {
        int id;
        int userId;
        String company;
        String address;
        String name;
        String position;
        String tel;
        String card = "";
    }

    private static final class Visit {
        int id;
        int userId;
        int customerId;
        String content;
        String dateTime;
        int interest;
    }

    private static final class Company {
        int id;
        int userId;
        JsonObject request;
        String name;
        String openDate;
        List<Integer> required;
        final Set<Integer> received = new HashSet<>();

        boolean complete() {
            return received.containsAll(required);
        }
    }

    /** A refusal: answered with its code and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object response;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object response) {
            super(msg, null, false, false);
            this.code = code;
            this.response = response;
        }
    }

    synchronized Resp handle(Req req) {
        String path = req.path.substring("/xzbapp".length());
        if ("GET".equals(req.method)) {
            byte[] image = m_images.get(req.path);
            if (image == null) {
                return Resp.notFound();
            }
            boolean isPng = image.length > 1 && image[0] == (byte) 0x89 && image[1] == 'P';
            return new Resp(200, isPng ? "image/png" : "image/jpeg", image);
        }
        JsonObject p;
        try {
            p = JsonParser.parseString(req.field("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(10004, "请求参数异常", null);
        }
        try {
            switch (path) {
                case "/Login":
                    return login(p, req.host);
                case "/FeedBack":
                    return feedback(check(p), p);
                case "/Customer/Add":
                    return addCustomer(check(p), p);
                case "/Customer":
                    return customers(check(p), p, c -> true, 10002, "暂无历史数据");
                case "/SearchLike":
                    return searchLike(check(p), p);
                case "/VisitRecord/CheckAdd":
                    return checkAddVisit(check(p), p);
                case "/VisitRecord/Add":
                    return addVisit(check(p), p);
                case "/VisitRecord":
                    return visits(check(p), p);
                case "/GetCompanyAdminInfo":
                    return companyAdminInfo(check(p), p);
                case "/QuiklyOpen":
                    return quicklyOpen(check(p), p);
                case "/GetCompanyInfo":
                    return companies(check(p), p, c -> true);
                case "/UploadImages/upload_enterprise_images":
                case "/UploadImages/reupload_enterprise_images":
                    return uploadCompanyPicture(check(p), p, req.files.get("file"));
                case "/UploadImages/upload_user_images":
                    return uploadHead(check(p), req.files.get("file"));
                case "/UploadImages/upload_customer_images":
                    return uploadCard(check(p), p, req.files.get("file"));
                default:
                    return Resp.notFound();
            }
        } catch (Fail f) {
            return answer(f.code, f.getMessage(), f.response);
        }
    }

    /**
     * The answer: result code, message and response, as Bean_S_Base reads them.
     */
    private static Resp answer(int code, String msg, Object response) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("n_code", code);
        a.put("str_msg", msg);
        a.put("response", response);
        return Resp.json(a);
    }

    private static Resp ok(Object response) {
        return answer(10000, "成功", response);
    }

    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** Ints sent as numbers or as text ("2"); 0 when absent or not a number. */
    private static int num(JsonObject p, String name) {
        try {
            return Integer.parseInt(str(p, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Account check(JsonObject p) {
        Account a = m_accounts.get(str(p, "str_account_number"));
        if (a == null) {
            throw new Fail(20000, "该用户不存在");
        }
        if (!a.password.equalsIgnoreCase(str(p, "str_password"))) {
            throw new Fail(20001, "账号或密码错误");
        }
        return a;
    }

    // ---------------------------------------------------------------- login

    private Resp login(JsonObject p, String host) {
        Account a = m_accounts.get(str(p, "str_account_number"));
        if (a == null) {
            return answer(20000, "该用户不存在", null);
        }
        boolean rightPassword = a.password.equalsIgnoreCase(str(p, "str_password"));
        if (a.captcha != null) {
            if (!a.captcha.equalsIgnoreCase(str(p, "str_check_code"))) {
                return captcha(a, host, "请输入正确的验证码");
            }
            if (!rightPassword) {
                return captcha(a, host, "密码错误，请重新输入密码和验证码");
            }
        } else if (!rightPassword) {
            a.wrongPasswords++;
            if (a.sessionId == null) {
                a.sessionId = UUID.randomUUID().toString().replace("-", "");
            }
            if (a.wrongPasswords >= WRONG_PASSWORDS_BEFORE_CAPTCHA) {
                return captcha(a, host, "密码输入错误" + a.wrongPasswords + "次，请输入验证码");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("session_id", a.sessionId);
            return answer(20001, "密码错误，还可以尝试" + (WRONG_PASSWORDS_BEFORE_CAPTCHA - a.wrongPasswords) + "次", r);
        }
        a.wrongPasswords = 0;
        a.captcha = null;
        a.sessionId = null;
        return ok(profile(a));
    }

    /** A new captcha word, its picture served at the returned URL; from now on login needs it. */
    private Resp captcha(Account a, String host, String msg) {
        a.captcha = String.format("%04d", m_random.nextInt(10000));
        String path = "/xzbapp/images/captcha/" + (m_nextId++) + ".png";
        m_images.put(path, captchaPicture(a.captcha));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("str_captcha_word", a.captcha);
        r.put("str_captcha_url", "https://" + host + path);
        r.put("session_id", a.sessionId);
        return answer(20002, msg, r);
    }

    private JsonObject profile(Account a) {
        JsonObject r = a.profile.deepCopy();
        int visits = 0;
        Set<Integer> visited = new HashSet<>();
        for (Visit v : m_visits) {
            if (v.userId == a.id) {
                visits++;
                visited.add(v.customerId);
            }
        }
        int opened = 0;
        for (Company c : m_companies) {
            if (c.userId == a.id) {
                opened++;
            }
        }
        r.addProperty("n_client_visit", visits);
        r.addProperty("n_open_account", visited.size());
        r.addProperty("n_add_company_count", opened);
        r.addProperty("f_pay_count", "0.00 元");
        r.addProperty("str_head", a.head);
        if (!r.has("str_user_phone")) {
            r.addProperty("str_user_phone", a.phone);
        }
        r.add("arr_industry_info", m_industries.deepCopy());
        return r;
    }

    // ---------------------------------------------------------------- feedback, customers, visits

    private Resp feedback(Account a, JsonObject p) {
        if (str(p, "str_feedback_content").isEmpty()) {
            throw new Fail(10001, "反馈内容为空");
        }
        m_feedback.add(new String[]{a.phone, str(p, "str_feedback_name"), str(p, "str_feedback_content"), now()});
        return ok(null);
    }

    private Resp addCustomer(Account a, JsonObject p) {
        String company = str(p, "str_company_name");
        String name = str(p, "str_user_name");
        if (company.isEmpty() || name.isEmpty()) {
            throw new Fail(10001, "客户信息不完整");
        }
        for (Customer c : m_customers) {
            if (c.company.equals(company) && c.name.equals(name)) {
                throw new Fail(40002, "您添加的该客户已经存在");
            }
        }
        Customer c = new Customer();
        c.id = m_nextId++;
        c.userId = a.id;
        c.company = company;
        c.address = str(p, "str_company_address");
        c.name = name;
        c.position = str(p, "str_position");
        c.tel = str(p, "str_tel");
        m_customers.add(c);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("n_customer_id", c.id);
        return ok(r);
    }

    /** The user's customers (newest first) that pass the filter, a page of them. */
    private Resp customers(Account a, JsonObject p, Predicate<Customer> filter, int noneCode, String noneMsg) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = m_customers.size() - 1; i >= 0; i--) {
            Customer c = m_customers.get(i);
            if (c.userId != a.id || !filter.test(c)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("n_customer_id", c.id);
            row.put("str_company_name", c.company);
            row.put("str_company_address", c.address);
            row.put("str_customer_name", c.name);
            row.put("str_position", c.position);
            row.put("str_tel", c.tel);
            row.put("n_status", opened(c.company) != null ? 1 : 0);
            row.put("str_vcard_path", c.card);
            rows.add(row);
        }
        if (rows.isEmpty() && noneCode != 10000) {
            throw new Fail(noneCode, noneMsg);
        }
        return ok(page(rows, num(p, "n_page"), "ary_customer_info"));
    }

    private Resp searchLike(Account a, JsonObject p) {
        String key = str(p, "str_search_content");
        if (num(p, "n_type") == 1) {
            return customers(a, p, c -> c.company.contains(key) || c.name.contains(key) || c.tel.contains(key),
                    10002, "没有找到相关的客户");
        }
        return companies(a, p, c -> c.name.contains(key));
    }

    private Customer ownCustomer(Account a, int id) {
        for (Customer c : m_customers) {
            if (c.id == id && c.userId == a.id) {
                return c;
            }
        }
        throw new Fail(40004, "该客户不存在");
    }

    private Resp checkAddVisit(Account a, JsonObject p) {
        String company = str(p, "str_company_name");
        for (Customer c : m_customers) {
            if (c.userId == a.id && c.company.equals(company)) {
                return ok(null);
            }
        }
        throw new Fail(40004, "该企业不是您的客户，不能添加拜访记录");
    }

    private Resp addVisit(Account a, JsonObject p) {
        Customer c = ownCustomer(a, num(p, "n_customer_id"));
        Visit v = new Visit();
        v.id = m_nextId++;
        v.userId = a.id;
        v.customerId = c.id;
        v.content = str(p, "str_content");
        v.dateTime = str(p, "str_date_time").isEmpty() ? now() : str(p, "str_date_time");
        v.interest = num(p, "n_interest");
        m_visits.add(v);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("n_visit_record_id", v.id);
        return ok(r);
    }

    private Resp visits(Account a, JsonObject p) {
        Customer c = ownCustomer(a, num(p, "n_customer_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = m_visits.size() - 1; i >= 0; i--) {
            Visit v = m_visits.get(i);
            if (v.customerId == c.id) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("n_visit_id", v.id);
                row.put("str_content", v.content);
                row.put("n_interest", v.interest);
                row.put("str_data_time", v.dateTime);
                rows.add(row);
            }
        }
        Map<String, Object> r = page(rows, num(p, "n_page"), "ary_visit_info");
        if (((List<?>) r.get("ary_visit_info")).isEmpty()) {
            throw new Fail(10002, "暂无历史数据");
        }
        return ok(r);
    }

    /** Rows of page n (from 1) with n_page and n_total_page as text, as the client parses them. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, int n, String listName) {
        n = Math.max(1, n);
        int total = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
        int from = Math.min(rows.size(), (n - 1) * PAGE);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("n_page", String.valueOf(n));
        r.put("n_total_page", String.valueOf(total));
        r.put(listName, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
        return r;
    }

    // ---------------------------------------------------------------- opening companies

    private Company opened(String name) {
        for (Company c : m_companies) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    private Resp companyAdminInfo(Account a, JsonObject p) {
        int progress = num(p, "n_progress");
        if (progress == 1) {
            String name = str(p, "str_company_name");
            String reg = str(p, "str_register_number");
            for (Company c : m_companies) {
                if (c.name.equals(name) || (!reg.isEmpty() && !"-".equals(reg)
                        && reg.equals(str(c.request, "str_register_number")))) {
                    throw new Fail(40002, "该企业已经开户");
                }
            }
        } else if (progress == 3) {
            String tel = str(p, "str_tel");
            if (m_accounts.containsKey(tel)) {
                throw new Fail(40003, "手机号已经注册");
            }
            for (Company c : m_companies) {
                if (tel.equals(str(c.request, "str_tel")) && !c.name.equals(str(p, "str_company_name"))) {
                    throw new Fail(40003, "手机号已经注册");
                }
            }
        }
        return ok(null);
    }

    private Resp quicklyOpen(Account a, JsonObject p) {
        String name = str(p, "str_company_name");
        if (name.isEmpty() || "-".equals(name)) {
            throw new Fail(10001, "企业名称为空");
        }
        if (opened(name) != null) {
            throw new Fail(40002, "企业名称有重名，该企业已经开户");
        }
        Company c = new Company();
        c.id = m_nextId++;
        c.userId = a.id;
        c.request = p;
        c.name = name;
        c.openDate = LocalDate.now().toString();
        c.required = "1".equals(str(p, "n_status")) ? THREE_IN_ONE : SEPARATE;
        m_companies.add(c);
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (int type : c.required) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("n_type", type);
            pictures.add(picture);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("n_company_id", c.id);
        r.put("ary_picture", pictures);
        return ok(r);
    }

    /** The user's opened companies (newest first) that pass the filter, a page; 50000 when none. */
    private Resp companies(Account a, JsonObject p, Predicate<Company> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = m_companies.size() - 1; i >= 0; i--) {
            Company c = m_companies.get(i);
            if (c.userId != a.id || !filter.test(c)) {
                continue;
            }
            List<Map<String, Object>> missing = new ArrayList<>();
            for (int type : c.required) {
                if (!c.received.contains(type)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", type);
                    m.put("msg", "缺少" + PICTURE_NAMES[type]);
                    missing.add(m);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("n_company_id", c.id);
            row.put("str_company_name", c.name);
            row.put("n_pay_status", 1);
            row.put("str_pay_status", "未缴费");
            row.put("str_connection_name", str(c.request, "str_manager_name"));
            row.put("str_connection_tel", str(c.request, "str_tel"));
            row.put("str_open_date", c.openDate);
            row.put("str_source", "APP开户");
            row.put("ary_data_abnormal", missing);
            row.put("f_pay_count", "0.00 元");
            row.put("f_standard_pay_count", "0.00 元");
            row.put("n_add_pay_count", 0);
            row.put("f_pay_retain_percent", "0 %");
            row.put("n_flag_status", missing.isEmpty() ? 1 : 2);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Fail(50000, "暂无加盟企业信息，请先加盟一家企业");
        }
        return ok(page(rows, num(p, "n_page"), "ary_company_info"));
    }

    // ---------------------------------------------------------------- uploads

    private String store(String folder, int id, byte[] file) {
        if (file == null || file.length == 0) {
            throw new Fail(11000, "上传照片失败：没有文件");
        }
        String path = "/xzbapp/images/" + folder + "/" + id + "_" + (m_nextId++) + ".jpg";
        m_images.put(path, file);
        return path;
    }

    private Resp uploadCompanyPicture(Account a, JsonObject p, byte[] file) {
        int id = num(p, "n_company_id");
        int type = num(p, "n_type_id");
        Company company = null;
        for (Company c : m_companies) {
            if (c.id == id && c.userId == a.id) {
                company = c;
            }
        }
        if (company == null || !company.required.contains(type)) {
            throw new Fail(11000, "上传照片失败：企业或照片类型不符");
        }
        store("company", id, file);
        boolean wasComplete = company.complete();
        company.received.add(type);
        if (!wasComplete && company.complete()) {
            return answer(12002, "企业开户资料已全部上传", null);
        }
        return answer(12000, "上传照片成功", null);
    }

    private Resp uploadHead(Account a, byte[] file) {
        a.head = store("head", a.id, file);
        return answer(12000, "上传照片成功", null);
    }

    private Resp uploadCard(Account a, JsonObject p, byte[] file) {
        Customer c = ownCustomer(a, num(p, "n_customer_id"));
        c.card = store("card", c.id, file);
        return answer(12000, "上传照片成功", null);
    }

    // ---------------------------------------------------------------- pictures

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The captcha word drawn as seven-segment digits (no fonts needed). */
    private static byte[] captchaPicture(String word) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        // a top, b upper right, c lower right, d bottom, e lower left, f upper left, g middle
        int[][] bars = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2},
                {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x2a5caa));
        for (int i = 0; i < word.length(); i++) {
            int bits = segments[word.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    int[] b = bars[s];
                    g.fillRect(12 + i * 20 + b[0], 7 + b[1], b[2], b[3]);
                }
            }
        }
        g.dispose();
        return png(img, null);
    }

    private static byte[] png(BufferedImage img, Color fill) {
        if (fill != null) {
            Graphics2D g = img.createGraphics();
            g.setColor(fill);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
