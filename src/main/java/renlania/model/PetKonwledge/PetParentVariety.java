/*
 * Has the same envelope shape as the child variety response, but entity holds a
 * PetVarietyBeanForAll instead. Setters store references as passed, and getters hand back those
 * same references without copying.
 */
package renlania.model.PetKonwledge;

@SuppressWarnings("serial")
public class PetParentVariety
{

    private String sn;
    private String success;   //所有bean类有个规定字段：success,为了使proguard混淆之后，依然使用正常代码，字段必须使用原来的名称   
    
    private PetVarietyBeanForAll entity;

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }
 
    public String getSuccess()
    {
        return success;
    }

    public void setSuccess(String success)
    {
        this.success = success;
    }

    public PetVarietyBeanForAll getEntity()
    {
        return entity;
    }

    /**
     * 说明：1.json解析中，遇到数组，使用List来存储，遇到{},使用bean来实现 2.对当前无用的数据，为了速度，为了节省，直接忽略
     */
    public void setEntity(PetVarietyBeanForAll entity)
    {
        this.entity = entity;
    }
}
