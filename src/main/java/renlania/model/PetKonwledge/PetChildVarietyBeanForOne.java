/*
 * One breed entry. All three fields have only getters, so they are filled from outside the shown
 * methods.
 */
package renlania.model.PetKonwledge;

/**
 * 一个品种：pname为大类名，info为详情的地址
 */
public class PetChildVarietyBeanForOne {
	private String name;
	private String pname;
	private String info;

	public String getName() {
		return name;
	}

	public String getPname() {
		return pname;
	}

	public String getInfo() {
		return info;
	}
}
