/*
 * Records one layer's name, page, layer number, object count and image flags, and registers each
 * new layer number with the PDF driver.
 */
package jp.co.cybelio.vfreport;

public class PdfLayeData
{
	public static final String cvsid = "$Revision: 8.1 $" ;
	private PDF pdfDriver;
	int	Name;
	int	Page;
	int	LayerNum;
	int	ObjNum;
	boolean	bImage;
	boolean	bImageExsit;
	protected PdfLayeData(PDF pdf){
		super();

		pdfDriver = pdf;
	}
	/**
	 * ObjNum starts at 0 on every call. The loop adds layNum to the driver's list only when no
	 * entry already equals it, so repeated calls with one layer number register it once.
	 */
	public void SetLayeData(int name , int iPages , int layNum , int objNum){
		Name		= name;
		Page		= iPages;
		LayerNum	= layNum;
		ObjNum		= 0;
		bImage		= false;
		bImageExsit	= false;
		boolean bLNExist = true;
		for (int i = 0 ; i < pdfDriver.GetLayerCountSize() ; i++) {
			if (pdfDriver.GetLayerCount(i) == layNum) {
				bLNExist = false;
			}
		}
		if (bLNExist == true) {
			pdfDriver.SetLayerCount(layNum);
		}
	}
	/**
	 * Works like the four-argument form, except that bImage comes from bImg.
	 */
	public void SetLayeData(int nm , int iPages , int ln , int oNum,boolean bImg){
		Name		 = nm;
		Page		 = iPages;
		LayerNum	 = ln;
		ObjNum		 = 0;
		bImage		 = bImg;
		bImageExsit  = false;
		boolean bLNExist = true;
		for (int i = 0 ; i < pdfDriver.GetLayerCountSize() ; i++) {
			if (pdfDriver.GetLayerCount(i) == ln) {
					bLNExist = false;
			}
		}
		if (bLNExist == true) {
				pdfDriver.SetLayerCount(ln);
		}
	}

	public int getLayerName(){
		return Name;
	}
	public int getLayerPage(){
		return Page;
	}
	public int getLayerLayerNum(){
		return LayerNum;
	}
	public int getLayerObjNum(){
		return ObjNum;
	}
	/**
	 * Adds rather than sets: after SetLayeData resets ObjNum to 0, calls with 2 and then 3 leave
	 * it at 5.
	 */
	public void	setLayerObjNum(int iObj){
		ObjNum = ObjNum + iObj;
	}
	public boolean isLayerImage(){
		return bImage;
	}
	public void setLayerImageExist(boolean bImage){
		bImageExsit = bImage;
	}
	public boolean isLayerImageExist(){
		return bImageExsit;
	}
}
