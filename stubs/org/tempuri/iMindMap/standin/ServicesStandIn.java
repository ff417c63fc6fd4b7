/*
 * Stand-in for the online services, which can't be had here: the image search (wsdl2.asmx), the
 * image fetch (wsdl3.asmx) and the licence service (wsdl1.asmx). One HTTP server on loopback
 * answers each SOAP call by the element in the request body, working on its own image folder
 * (stubs/images). The licence service always refuses.
 *
 * Usage: ServicesStandIn <port> [image folder]. The program reaches it with the addresses in its
 * code unchanged through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * The folder holds <category>/<still|animated>/<size>/<image name>.<extension>, the categories
 * being clipart, photo (photo objects) and other (stills), the sizes tiny, small, medium, large and
 * huge. An image's sizes are its files of the same name in one category.
 */
package org.tempuri.iMindMap.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers SOAP posts on every path: handle parses the envelope, takes the first element inside
 * Body and dispatches on its local name to searchImages or getImage, while any other call
 * (RegisterLicence included) and any exception become a 500 fault wrapped in the same envelope.
 * searchImages walks the category, still/animated and size folders whose flags are set, groups
 * files by their name without extension when every lowercased keyword is a substring of that name,
 * and returns the slice from page*perPage in sorted name order, so page 1 with 10 per page gives
 * names 10 to 19. Each result lists every file of that name with its ImageIO width, height and
 * animation flag, plus the smallest still image as a Base64 thumbnail when ReturnThumbnails is
 * set. getImage maps each backslash path back under the folder and encodes only the files that
 * exist, and a missing flag element reads as false.
 */
public class ServicesStandIn implements HttpHandler {

    private static final String[] CATEGORIES = { "Clipart", "PhotoObjects", "Stills" };
    private static final String[] CATEGORY_FOLDERS = { "clipart", "photo", "other" };
    private static final String[] SIZES = { "Tiny", "Small", "Medium", "Large", "Huge" };

    private final File folder;

    public ServicesStandIn(File folderIn) {
        folder = folderIn;
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ServicesStandIn(folder));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/images"));
        System.out.println("Services stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstElement((Element) envelope.getElementsByTagNameNS("*", "Body").item(0));
            String name = call.getLocalName();
            if (name.equals("SearchImages")) {
                body = searchImages(call);
            } else if (name.equals("GetImage")) {
                body = getImage(call);
            } else {
                status = 500;
                body = fault("soap:Client", name.equals("RegisterLicence") ? "The licence was refused." : "Unknown call " + name);
            }
        } catch (Exception e) {
            status = 500;
            body = fault("soap:Server", e.toString());
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String searchImages(Element call) throws IOException {
        String[] words = text(call, "Keywords").trim().toLowerCase().split("\\s+");
        boolean animated = flag(call, "Animated");
        int page = Integer.parseInt(text(call, "PageNumber"));
        int perPage = Integer.parseInt(text(call, "ResultsPerPage"));

        // Each matching image's files, by image name.
        Map<String, List<File>> images = new TreeMap<String, List<File>>();
        for (int c = 0; c < CATEGORIES.length; c++) {
            if (!flag(call, CATEGORIES[c])) {
                continue;
            }
            for (String kind : animated ? new String[] { "still", "animated" } : new String[] { "still" }) {
                for (String size : SIZES) {
                    File[] files = new File(folder, CATEGORY_FOLDERS[c] + "/" + kind + "/" + size.toLowerCase()).listFiles();
                    for (int f = 0; files != null && f < files.length; f++) {
                        String name = files[f].getName().substring(0, files[f].getName().lastIndexOf('.'));
                        if (matches(name, words)) {
                            if (!images.containsKey(name)) {
                                images.put(name, new ArrayList<File>());
                            }
                            images.get(name).add(files[f]);
                        }
                    }
                }
            }
        }

        StringBuilder xml = new StringBuilder("<SearchImagesResponse xmlns=\"http://tempuri.org/iMindMap/WSDL2\"><SearchImagesResult><TotalNumberOfResults>")
                .append(images.size()).append("</TotalNumberOfResults><IndividualResults>");
        List<String> names = new ArrayList<String>(images.keySet());
        for (int i = page * perPage; i >= 0 && i < names.size() && i < (page + 1) * perPage; i++) {
            xml.append("<IndividualResult><ImageName>").append(escape(names.get(i))).append("</ImageName>");
            File thumbnail = null;
            int thumbnailArea = Integer.MAX_VALUE;
            StringBuilder sizes = new StringBuilder();
            for (File file : images.get(names.get(i))) {
                ImageInputStream in = ImageIO.createImageInputStream(file);
                ImageReader reader = ImageIO.getImageReaders(in).next();
                reader.setInput(in);
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                boolean isAnimated = reader.getNumImages(true) > 1;
                reader.dispose();
                in.close();
                if (!isAnimated && width * height < thumbnailArea) {
                    thumbnail = file;
                    thumbnailArea = width * height;
                }
                String sizeFolder = file.getParentFile().getName();
                sizes.append("<ImageSize><SimpleSize>").append(Character.toUpperCase(sizeFolder.charAt(0))).append(sizeFolder.substring(1))
                        .append("</SimpleSize><FilePath>").append(escape(serverPath(file))).append("</FilePath><Width>").append(width)
                        .append("</Width><Height>").append(height).append("</Height><IsAnimated>").append(isAnimated)
                        .append("</IsAnimated></ImageSize>");
            }
            if (thumbnail != null && flag(call, "ReturnThumbnails")) {
                xml.append("<EncodedThumbnail>").append(encode(thumbnail)).append("</EncodedThumbnail>");
            }
            xml.append("<AvailableSizes>").append(sizes).append("</AvailableSizes></IndividualResult>");
        }
        return xml.append("</IndividualResults></SearchImagesResult></SearchImagesResponse>").toString();
    }

    private String getImage(Element call) throws IOException {
        StringBuilder xml = new StringBuilder("<GetImageResponse xmlns=\"http://tempuri.org/iMindMap/WSDL3\"><GetImageResult><ImageResults>");
        NodeList paths = call.getElementsByTagNameNS("*", "string");
        for (int i = 0; i < paths.getLength(); i++) {
            String path = paths.item(i).getTextContent();
            File file = new File(folder, path.replace('\\', '/'));
            xml.append("<ImageResult><ImageFilename>").append(escape(file.getName())).append("</ImageFilename>");
            if (file.isFile()) {
                xml.append("<EncodedImage>").append(encode(file)).append("</EncodedImage>");
            }
            xml.append("</ImageResult>");
        }
        return xml.append("</ImageResults></GetImageResult></GetImageResponse>").toString();
    }

    private static boolean matches(String name, String[] words) {
        for (String word : words) {
            if (!name.toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file's path under the folder, with backslash separators.
     */
    private String serverPath(File file) {
        return folder.toURI().relativize(file.toURI()).getPath().replace('/', '\\');
    }

    private static String encode(File file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    private static String fault(String code, String message) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>";
    }

    private static Element firstElement(Element parent) {
        Node child = parent.getFirstChild();
        while (!(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    private static String text(Element call, String name) {
        Node node = call.getElementsByTagNameNS("*", name).item(0);
        return node == null ? "" : node.getTextContent();
    }

    private static boolean flag(Element call, String name) {
        return Boolean.parseBoolean(text(call, name).trim());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
