/*
 * Turns a JSON response into a list of Pet objects. The response must have a "success" field and
 * an "entity" array. Each array element's string fields are copied onto a new Pet. Its "img"
 * string is also broken into ImageInfo entries, each tagged with the pet's and the image's
 * positions. The method returns an empty list when the response is not successful or holds no
 * pets, and null when the JSON cannot be read.
 */
package renlania.utils.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renlania.model.ImageInfo;
import renlania.model.Pet;

public class PetInfoJsonParser {

    /**
     * Reads every element of "entity" in order, so the returned list follows the array order.
     * Callers must tell apart null (malformed JSON or a missing key) and an empty list
     * (unsuccessful or empty response).
     */
    public static List<Pet> jsonPaser(String result) {
        List<Pet> petData = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Only the exact string "true" counts as success; any other value skips the array and
            // returns the empty list at the end.
            String success = jsonObj.getString("success");
            if ("true".equals(success)) {
                JSONArray array = jsonObj.getJSONArray("entity");
                if (array == null || array.length() <= 0) {
                    return petData;
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        Pet pet = new Pet();
                        // Each key is copied only when present, so a missing key leaves that Pet
                        // field at whatever the Pet constructor set.
                        JSONObject obj = (JSONObject) array.get(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            pet.setId(id);
                        }
                        if (obj.has("gender")) {
                            String gender = obj.getString("gender");
                            pet.setGender(gender);
                        }
                        if (obj.has("nickname")) {
                            String nickname = obj.getString("nickname");
                            pet.setNickName(nickname);
                        }
                        if (obj.has("type")) {
                            String type = obj.getString("type");
                            pet.setType(type);
                        }
                        if (obj.has("userid")) {
                            String userid = obj.getString("userid");
                            pet.setUserid(userid);
                        }
                        if (obj.has("version")) {
                            String version = obj.getString("version");
                            pet.setVersion(version);
                        }
                        if (obj.has("trait")) {
                            String trait = obj.getString("trait");
                            pet.setTrait(trait);
                        }
                        if (obj.has("birthdate")) {
                            String birthdate = obj.getString("birthdate");
                            pet.setBirthDate(birthdate);
                        }
                        if (obj.has("img")) {
                            List<ImageInfo> lists = new ArrayList<>();
                            String img = obj.getString("img");
                            // The raw "img" string is kept on the pet as well as being parsed into
                            // the image list below.
                            pet.setImg(img);
                            // "img" is a comma separated list of "small_big" image pairs
                            if (img != null && img.length() > 0 && img != "") {
                                // One trailing comma is dropped before splitting, so "s1_b1,s2,"
                                // is handled like "s1_b1,s2".
                                String lastChar = img.substring(img.length() - 1, img.length());
                                String[] doubleStr;
                                String sub;
                                if (",".equals(lastChar)) {
                                    sub = img.substring(0, img.length() - 1);
                                } else {
                                    sub = img;
                                }
                                doubleStr = sub.split(",");
                                for (int j = 0; j < doubleStr.length; j++) {
                                    // Each comma-separated piece is split on underscore; "s1_b1"
                                    // gives the small image "s1" and the big image "b1".
                                    String[] smallAndBig = doubleStr[j].split("_");
                                    ImageInfo Image;
                                    if (smallAndBig.length == 2) {
                                        Image = new ImageInfo();
                                        // The id pairs the pet's index i with the image's index j;
                                        // for the second image of the first pet this is {{0, 1}}.
                                        int[][] ids = new int[][]{{i, j}};
                                        Image.setId(ids);
                                        Image.setSmallImage(smallAndBig[0]);
                                        Image.setBigImage(smallAndBig[1]);
                                        lists.add(Image);
                                    } else if (smallAndBig.length == 1) {
                                        Image = new ImageInfo();
                                        int[][] ids = new int[][]{{i, j}};
                                        Image.setId(ids);
                                        Image.setSmallImage(smallAndBig[0]);
                                        lists.add(Image);
                                    }
                                }
                                // The image list is attached only when "img" is non-empty;
                                // otherwise the pet's image list is never set.
                                pet.setImags(lists);
                            }
                        }
                        petData.add(pet);
                    }
                    return petData;
                }
            }
            return petData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only through the catch block, so null here always means the JSON could not be
        // parsed.
        return null;
    }

}
