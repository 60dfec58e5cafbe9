/*
 * Checks JsonUtils and the app's list parsers against hand-written answers in the
 * success/entity/sn envelope. It covers reading a field by name (nested fields through the
 * entity's text), mapping lists into model beans, and the empty string or null that failed or
 * malformed answers give.
 */
package renlania.utils.jaon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import renlania.activity.nearbyPeople.utils.NearByInfo;
import renlania.model.PetKonwledge.PetChildVariety;
import renlania.model.beautifulpic.PictureListBean;
import renlania.model.circle.replylisy.ReplyData;
import renlania.model.circle.replylisy.ReplyList;
import renlania.test.AppTestRunner;
import renlania.utils.common.PetVarietyListParser;
import renlania.utils.common.PictureListParser;

@RunWith(AppTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void readsTheEnvelope() {
		String answer = "{\"success\":\"true\",\"entity\":{\"totalCount\":\"21\",\"pageNo\":\"0\",\"pageSize\":\"20\","
				+ "\"data\":[{\"id\":\"7\",\"noteId\":\"3\",\"seq\":\"1\",\"content\":\"<p>hi</p>\"}]}}";
		assertEquals("true", JsonUtils.readjsonString("success", answer));
		// Nested values take two reads: the entity comes back as JSON text, which is then read
		// again for totalCount.
		assertEquals("21", JsonUtils.readjsonString("totalCount", JsonUtils.readjsonString("entity", answer)));
		ReplyData reply = JsonUtils.resultData(answer, ReplyList.class).getEntity().getData().get(0);
		assertEquals("1", reply.getSeq());
		assertEquals("<p>hi</p>", reply.getContent());
		// callers call equals on the value: never null
		assertEquals("", JsonUtils.readjsonString("sn", answer));
		// A failure text that is not JSON and an empty answer both read as "", so callers can
		// compare without a null check.
		assertEquals("", JsonUtils.readjsonString("success", "获取服务响应失败!"));
		assertEquals("", JsonUtils.readjsonString("success", ""));
		// A JSON boolean reads back as the text "true", and a JSON null entity reads as "".
		assertEquals("true", JsonUtils.readjsonString("success", "{\"success\":true,\"entity\":null}"));
		assertEquals("", JsonUtils.readjsonString("entity", "{\"success\":true,\"entity\":null}"));
	}

	@Test
	public void parsersMapTheEntities() {
		PictureListBean pictures = PictureListParser.ParserJsonList("{\"success\":\"true\",\"sn\":\"s1\","
				+ "\"entity\":{\"data\":[{\"id\":\"5\",\"width\":300,\"height\":\"200\",\"totalClick\":\"3\"}]}}");
		// The unquoted number 300 ends up in a string field as "300", so numeric and quoted values
		// are both accepted.
		assertEquals("300", pictures.getEntity().getData().get(0).getWidth());
		// success "false" gives null rather than an empty bean.
		assertNull(PictureListParser.ParserJsonList("{\"success\":\"false\",\"entity\":\"\"}"));

		PetChildVariety children = PetVarietyListParser.ParserChildJsonList("{\"success\":\"true\",\"entity\":"
				+ "{\"data\":[{\"name\":\"金毛\",\"pname\":\"狗\",\"info\":\"http://ency.example/1\"}]}}");
		assertEquals("狗", children.getEntity().getData().get(0).getPname());
		// Even with success "true", an empty-string entity gives null.
		assertNull(PetVarietyListParser.ParserJsonList("{\"success\":\"true\",\"entity\":\"\"}"));

		// The list is taken from the named key, and each element is mapped with its nested user
		// and petList onto NearByInfo.
		List<NearByInfo> near = JsonUtils.getList("{\"success\":\"true\",\"entity\":[{\"user\":{\"id\":\"9\","
				+ "\"nickname\":\"小明\",\"latitude\":\"30.5\"},\"petList\":[{\"id\":\"21\",\"nickname\":\"豆豆\"}]}]}",
				NearByInfo.class, "entity");
		assertEquals("小明", near.get(0).getUser().getNickname());
		assertEquals("豆豆", near.get(0).getPetList().get(0).getNickname());
		// A failed answer gives null, not an empty list.
		assertNull(JsonUtils.getList("{\"success\":\"false\",\"entity\":\"\"}", NearByInfo.class, "entity"));
	}
}
