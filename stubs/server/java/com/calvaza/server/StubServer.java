package com.calvaza.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stands in for the servers the app talks to, for runs and tests on this machine: the main API
 * (Constants.API_CALVAZA_URL, the calls of Interfaces/ApiClient), the checklist file host
 * (CHECKLIST_DOWNLOAD_API_BASE_URL) and the two partner APIs (API_AGROIRANEXPERT_URL: experts,
 * API_AGROIRANFARMER_URL: farmers). Their paths do not collide, so one port serves them all from
 * the root; the app is pointed here with the system property calvaza.server
 * (e.g. http://127.0.0.1:8765/), read by Helpers/Constants.
 *
 * It works from the seed data in stubs/server/data and keeps what requests add in memory. Its
 * SMS gateway is stdout ("SMS to 0912...: code 1234"); its payment gateway takes no money, so
 * invoices stay unpaid unless a test calls markInvoicePaid.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String SETTING = "calvaza.server";

    interface Handler {
        void handle(Req req) throws IOException;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            while (m.find()) {
                names.add(m.group(1));
            }
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private int port;

    /** Reads the seed from stubs/server/data under the working directory (the project root). */
    public StubServer() throws IOException {
        this(new File("stubs/server/data"));
    }

    public StubServer(File seedDir) throws IOException {
        store = new Store(seedDir);
        // main API
        route("GET", "statics/version", StaticRoutes::versions);
        route("GET", "statics/provinces", StaticRoutes::provinces);
        route("GET", "statics/cities", StaticRoutes::cities);
        route("GET", "statics/products", StaticRoutes::products);
        route("GET", "statics/farmers-fields", StaticRoutes::farmersFields);
        route("GET", "statics/slides", StaticRoutes::slides);
        route("GET", "statics/appVersion", StaticRoutes::appVersion);
        route("POST", "auth/login", AuthRoutes::login);
        route("GET", "auth/users/{userId}/role", AuthRoutes::role);
        route("POST", "auth/users/{userId}/switch-role", AuthRoutes::switchRole);
        route("POST", "auth/guest-login", AuthRoutes::guestLogin);
        route("DELETE", "auth/logout", AuthRoutes::logout);
        route("PUT", "farmers/{farmerId}", FarmerRoutes::updateDraft);
        route("GET", "farmers/{farmerId}/farms", FarmerRoutes::farms);
        route("POST", "farmers/{farmerId}/farms", FarmerRoutes::registerFarm);
        route("PUT", "farmers/{farmerId}/farms/{farmId}", FarmerRoutes::updateFarm);
        route("GET", "experiments-parameters", FarmerRoutes::experimentParameters);
        route("POST", "farmers/{farmerId}/experiments/calculate-cost", FarmerRoutes::calculateCost);
        route("POST", "farmers/{farmerId}/experiments", FarmerRoutes::submitExperiment);
        route("GET", "farmers/{farmerId}/experiments/{experimentId}", FarmerRoutes::experiment);
        route("POST", "payments", FarmerRoutes::payment);
        route("POST", "files", FarmerRoutes::file);
        route("GET", "users/{userId}/visits", VisitRoutes::missions);
        route("GET", "samples/visit/{pid}", VisitRoutes::checklistInfo);
        route("POST", "farmers/{farmerId}/visits/upload-data", VisitRoutes::upload);
        // partner APIs
        route("GET", "experts", StaticRoutes::experts);
        route("GET", "farmers", StaticRoutes::farmers);
        // checklist file host: any other single name
        route("GET", "{fileName}", VisitRoutes::checklistZip);
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Starts on the port, or on a free one for 0. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        return this;
    }

    /**
     * For tests: starts on the port the calvaza.server setting names, or on a free port that it
     * then names (no setting, or port 0). Constants reads the setting once per class loader, so
     * all tests of a run share its first value.
     */
    public static StubServer startOnSetting() throws IOException {
        String base = System.getProperty(SETTING);
        if (base != null && URI.create(base).getPort() > 0) {
            return new StubServer().start(URI.create(base).getPort());
        }
        StubServer server = new StubServer().start(0);
        System.setProperty(SETTING, server.baseUrl());
        return server;
    }

    /** Stops, and removes the uploads this server stored. */
    public void stop() throws IOException {
        http.stop(0);
        try (Stream<Path> files = Files.walk(store.dataDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Stops answering, as a server out of reach: the port and the open connections close; the data stays. */
    public void disconnect() {
        http.stop(0);
    }

    /** Answers again on the port it had. */
    public void reconnect() throws IOException {
        start(port);
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Where uploaded visits and files are stored while the server runs. */
    public File dataDir() {
        return store.dataDir;
    }

    /** The last one-time code sent to the phone and not yet used, or null. */
    public String lastCode(String phoneNumber) {
        synchronized (store) {
            return store.codes.get(phoneNumber);
        }
    }

    /** The text of the last SMS sent to the phone (what its inbox shows last), or null. */
    public String lastSms(String phoneNumber) {
        synchronized (store) {
            return store.sms.get(phoneNumber);
        }
    }

    /** The only way an invoice gets paid here; false if there is no such invoice. */
    public boolean markInvoicePaid(String invoiceId) {
        synchronized (store) {
            JsonObject invoice = store.invoices.get(invoiceId);
            if (invoice == null) {
                return false;
            }
            invoice.addProperty("paid", true);
            return true;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange, store);
        try {
            synchronized (store) {
                for (Route route : routes) {
                    Matcher m = route.pattern.matcher(req.path);
                    if (route.method.equals(req.method) && m.matches()) {
                        for (int i = 0; i < route.names.size(); i++) {
                            req.params.put(route.names.get(i), m.group(i + 1));
                        }
                        route.handler.handle(req);
                        return;
                    }
                }
                req.fail(404, "آدرس درخواست شده وجود ندارد");
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException
                 | NullPointerException e) {
            // a body or query that lacks what the call needs
            req.fail(400, "درخواست نامعتبر است");
        } catch (RuntimeException e) {
            e.printStackTrace();
            req.fail(500, "خطای داخلی سرور");
        } finally {
            exchange.close();
        }
    }

    /** Arguments: [port (default 8765)] [seed folder (default stubs/server/data)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = new StubServer(seed).start(port);
        System.out.println("Stand-in server ready: -D" + SETTING + "=" + server.baseUrl()
                + " (seed " + seed.getAbsolutePath() + ", uploads " + server.dataDir() + ")");
    }
}
