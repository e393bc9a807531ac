/*
 * Read access to a mark's four edges, each also converted to a given resolution, plus its type,
 * name, field name, comment and individual strings.
 */
package jp.co.cybelio.vfreport;

public interface PDFMarkDataAccess {
	public static final String cvsid = "$Revision: 8.0 $";  

	public int getLeft();

	public int getLeft(int resolution);

	public int getTop();

	public int getTop(int resolution);

	public int getRight();

	public int getRight(int resolution);

	public int getBottom();

	public int getBottom(int resolution);

	public String getType();

	public String getName();

	public String getFieldName();

	public String getComment();

	public String getIndividual();
}
