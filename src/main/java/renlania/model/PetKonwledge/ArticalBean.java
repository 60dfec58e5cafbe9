package renlania.model.PetKonwledge;

/**
 * 一篇文章(ArticalDetailBean的entity)
 */
public class ArticalBean {
}
