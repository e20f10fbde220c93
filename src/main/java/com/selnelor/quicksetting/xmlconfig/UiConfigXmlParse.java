/*
 * Loads UI configuration from a raw XML resource into static lists shared by all callers: the
 * sources to show and the third-party app entries. uiConfigParse reads the resource into a DOM and
 * collects every UiNode element. It then runs the source pass and the third-party pass over that
 * same node list, each choosing nodes by their attri value. Each pass empties its list before
 * refilling it, so a later parse replaces earlier results rather than adding to them. The getters
 * return the stored lists themselves, so they reflect the latest parse.
 */
package com.selnelor.quicksetting.xmlconfig;

import android.content.Context;

import com.selnelor.quicksetting.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UiConfigXmlParse {
    /**
     * Holds only sources whose show flag ends up true, in document order; cleared at the start of
     * each parse.
     */
    static ArrayList<Source> sourceList = new ArrayList<>();
    /**
     * Stays null until the first thirdapps item is parsed. Cleared at the start of each later
     * parse, then refilled.
     */
    static ArrayList<ThirdAppItem> thirdAppList = null;

    /**
     * Get xml file configuration item
     * @param context context
     * @return true.return true if the parsing configuration file is successful or the file does not exist.false if error  in parsing the file
     */
    public static boolean uiConfigParse(Context context) {
        Document dom=null ;
        // With a null context nothing is read and the method still returns true, leaving the lists
        // as they were.
        if(context!=null) {
            InputStream is = context.getResources().openRawResource(R.raw.uiconfig);
            if (is != null) {
                //Building basic factory
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // A parse failure is printed and leaves dom null, which the check below turns
                    // into a false result; the stream is closed either way.
                    dom = builder.parse(is);
                }catch (ParserConfigurationException e) {
                    e.printStackTrace();
                }catch (SAXException e) {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (dom == null) {
                    return false;
                }
                Element rootEl = dom.getDocumentElement();
                // getElementsByTagName searches all descendants, so UiNode elements at any depth
                // are found, in document order.
                NodeList items = rootEl.getElementsByTagName("UiNode");
                // Exceptions from Integer.parseInt, or from a recognised child element with no
                // text, are not caught in the passes below and reach the caller.
                parseSourceList(items);
                parseThirdAppConfig(items);
            }
        }
        return true;
    }

    private static void parseSourceList(NodeList items) {
        sourceList.clear();
        for (int i = 0; i < items.getLength(); i++) {
            Element itemSourceNode = (Element) items.item(i);
            String uiNodeAttri = itemSourceNode.getAttribute("attri");
            // Only UiNode elements whose attri is exactly "source" are read; several such nodes
            // all append their items to the same list.
            if(uiNodeAttri.equals("source")){
                // Item elements are also searched at any depth under the node.
                NodeList sourceItem = itemSourceNode.getElementsByTagName("Item");
                for (int j = 0; j < sourceItem.getLength(); j++) {
                    if(sourceItem.item(j).getNodeType()==Node.ELEMENT_NODE){
                        Source sourceItems = new Source();
                        Element sourceItem01 = (Element) sourceItem.item(j);
                        // order is parsed from the attribute with Integer.parseInt, so it must be
                        // present and numeric.
                        sourceItems.setOrder(Integer.parseInt(sourceItem01.getAttribute("order")));
                        NodeList sourceEachItem = sourceItem01.getChildNodes();
                        for(int z=0;z<sourceEachItem.getLength();z++){
                            // Text and other non-element children are skipped. Unknown tag names
                            // are ignored, and a repeated tag overwrites the earlier value. Each
                            // recognised child must contain text, since its first child is read
                            // directly.
                            if(sourceEachItem.item(z).getNodeType()==Node.ELEMENT_NODE){
                                Element sourceEach=(Element)sourceEachItem.item(z);
                                if (sourceEach.getNodeName().equals("name")){
                                    sourceItems.setName(sourceEach.getFirstChild().getNodeValue());
                                }else if(sourceEach.getNodeName().equals("show")){
                                    // Only the exact text "true" sets show; anything else,
                                    // including "True", sets it false.
                                    sourceItems.setShow(sourceEach.getFirstChild().getNodeValue().equals("true")?true:false);
                                }else if(sourceEach.getNodeName().equals("cusname")){
                                    sourceItems.setCusName(sourceEach.getFirstChild().getNodeValue());
                                }else if (sourceEach.getNodeName().equals("cusid")){
                                    sourceItems.setCusId(sourceEach.getFirstChild().getNodeValue());
                                }
                            }
                        }
                        // Hidden items are dropped here, so getSourceList never returns them.
                        if(sourceItems.isShow())
                            sourceList.add(sourceItems);
                    }
                }
            }
        }
    }

    public static ArrayList<Source> getSourceList(){
        return sourceList;
    }

    private static void parseThirdAppConfig(NodeList items) {
        // A null list is left null here and created only when the first item is added below.
        if (thirdAppList != null) {
            thirdAppList.clear();
        }
        for (int i = 0; i < items.getLength(); i++) {
            Element itemThirdAppNode = (Element) items.item(i);
            String uiNodeAttri = itemThirdAppNode.getAttribute("attri");
            if(uiNodeAttri.equals("thirdapps")){
                NodeList thirdAppItem = itemThirdAppNode.getElementsByTagName("Item");
                for (int k = 0; k < thirdAppItem.getLength(); k++) {
                    if(thirdAppItem.item(k).getNodeType()==Node.ELEMENT_NODE){
                        ThirdAppItem thirdAppItems = new ThirdAppItem();
                        Element thirdAppItem01 = (Element) thirdAppItem.item(k);
                        // resid must be a numeric attribute, as with order above.
                        thirdAppItems.setResid(Integer.parseInt(thirdAppItem01.getAttribute("resid")));
                        NodeList thirdAppEachItem = thirdAppItem01.getChildNodes();
                        for(int w=0;w<thirdAppEachItem.getLength();w++){
                            if(thirdAppEachItem.item(w).getNodeType()==Node.ELEMENT_NODE){

                                Element thirdAppEach=(Element)thirdAppEachItem.item(w);
                                if (thirdAppEach.getNodeName().equals("appname")){
                                    thirdAppItems.setAppname(thirdAppEach.getFirstChild().getNodeValue());
                                }else if(thirdAppEach.getNodeName().equals("pkgname")){
                                    thirdAppItems.setPkgname(thirdAppEach.getFirstChild().getNodeValue());
                                }else if(thirdAppEach.getNodeName().equals("clsname")){
                                    thirdAppItems.setClsname(thirdAppEach.getFirstChild().getNodeValue());
                                }else if (thirdAppEach.getNodeName().equals("apppage")){
                                    // apppage follows the same exact-"true" rule as show, and
                                    // replace must be numeric text.
                                    thirdAppItems.setApppage(thirdAppEach.getFirstChild().getNodeValue().equals("true")?true:false);
                                }else if(thirdAppEach.getNodeName().equals("replace")){
                                    thirdAppItems.setReplace(Integer.parseInt(thirdAppEach.getFirstChild().getNodeValue()));
                                }
                            }
                        }
                        if(thirdAppList==null) {
                            thirdAppList = new ArrayList<>();
                            thirdAppList.clear();
                        }
                        // Every parsed item is kept regardless of apppage; filtering happens in
                        // getHomeThirdAppList.
                        thirdAppList.add(thirdAppItems);
                    }
                }
            }
        }
    }

    /**
     * Returns the empty list, not null, when an earlier parse filled it and the latest one found
     * no items.
     */
    public static ArrayList<ThirdAppItem> getThirdAppList(){
        return thirdAppList;
    }

    /**
     * Builds a new list of the items with apppage true, keeping their order. For example, three
     * items with apppage true, false, true give a list of the first and third. It is empty, never
     * null, when no list exists.
     */
    public static ArrayList<ThirdAppItem> getHomeThirdAppList(){
        ArrayList<ThirdAppItem> templist = new ArrayList<>();
        if(thirdAppList!=null && thirdAppList.size()>0) {
            for(int i=0;i<thirdAppList.size();i++){
                if(thirdAppList.get(i).isApppage()){
                    templist.add(thirdAppList.get(i));
                }
            }
        }
        return templist;
    }
}
