/*
 * Feeds NetAddress's parsers JSON answers fetched from the article list endpoint, and hand-made
 * JSON for the bad cases. The checks cover the next-page flag, field mapping, item counts and how
 * missing or wrongly typed fields are treated.
 */
package cn.lorvaria.survivalwarchinaassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.lorvaria.survivalwarchinaassist.data.BannerData;
import cn.lorvaria.survivalwarchinaassist.data.NewsRaiders;
import cn.lorvaria.survivalwarchinaassist.util.NetAddress;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetAddress on the content server's answers and on missing or malformed data. */
@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    private static JSONObject get(String query) throws Exception {
        try (InputStream in = new URL("http://api.assist.example/index.php?m=Article&a=lists&" + query).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<NewsRaiders> page(Object[] data) {
        // Element 1 of the parser's result holds the articles, and element 0 holds the next-page
        // flag.
        return (List<NewsRaiders>) data[1];
    }

    @Test
    public void readsNextFlagAndArticlesOfServerPages() throws Exception {
        Object[] first = NetAddress.getNewsRaidersData(get("typeid=30485&pageSize=10&page=1"));
        // Type 30485 has 12 articles, so page 1 has more after it and page 2 holds the last two.
        assertEquals(true, first[0]);
        assertEquals(10, page(first).size());
        NewsRaiders news = page(first).get(0);
        assertEquals("1", news.getAid());
        assertEquals("news1", news.getTitle());
        assertEquals("news", news.getShortTitle());
        assertEquals("d1", news.getDesc());
        // The publication date stays as the server's string.
        assertEquals("1700000000", news.getPubdate());
        assertEquals("http://api.appsite.example/uploads/t.png", news.getLitpic());

        Object[] last = NetAddress.getNewsRaidersData(get("typeid=30485&pageSize=10&page=2"));
        assertEquals(false, last[0]);
        assertEquals("news12", page(last).get(1).getTitle());
        Object[] none = NetAddress.getNewsRaidersData(get("typeid=1"));
        assertEquals(false, none[0]);
        assertEquals(0, page(none).size());

        List<BannerData> banners = NetAddress.getBannerData(get("typeid=30485&flag=f,p,l"));
        assertEquals(4, banners.size());
        assertEquals("2", banners.get(1).getAid());
        assertEquals("news2", banners.get(1).getTitle());
        assertEquals(3, NetAddress.getTujianData(get("typeid=30606&pageSize=20")).size());
    }

    @Test
    public void missingOrMalformedDataGivesNoNextAndSkipsBadItems() throws Exception {
        Object[] empty = NetAddress.getNewsRaidersData(new JSONObject("{}"));
        assertEquals(false, empty[0]);
        assertEquals(0, page(empty).size());
        // A data field that is not an array yields an empty list rather than an error.
        assertEquals(0, NetAddress.getBannerData(new JSONObject("{\"next\":true,\"data\":\"x\"}")).size());

        Object[] odd = NetAddress.getNewsRaidersData(new JSONObject("{\"next\":\"yes\",\"data\":[1,null,{\"aid\":5}]}"));
        // next must be a JSON boolean true; the string yes counts as false.
        assertEquals(false, odd[0]);
        // Non-object entries, the number and the null, are skipped. The object with only aid is
        // kept, with aid turned into a string and the missing title left null.
        assertEquals(1, page(odd).size());
        assertEquals("5", page(odd).get(0).getAid());
        assertNull(page(odd).get(0).getTitle());
    }
}
