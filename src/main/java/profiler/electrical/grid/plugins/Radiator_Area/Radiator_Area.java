/*
 * Replaces a profiler node in an XML DOM with generated radiator elements sized to a floor area.
 * execute reads the behavior attribute and the parent's areaFloor, has createRadiators fill the
 * shared radiatorList, then gives each radiator a behavior child and attaches it to the profiler's
 * parent. The profiler node is removed last.
 */
package profiler.electrical.grid.plugins.Radiator_Area;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import profiler.electrical.grid.core.Console;
import profiler.electrical.grid.core.Plugin;

public class Radiator_Area extends Plugin {
    
    ArrayList<Node> radiatorList = new ArrayList<>();
    String behavior = "";

    @Override
    public void execute(Document document, Node nodeProfiler) {
        behavior = this.getAttribute(nodeProfiler, "behavior");
        String area = this.getParentAttribute(nodeProfiler, "areaFloor");
        double areaD;
        if (area.equals("")) {
            Console.out("Area not found, setting random one");
            areaD = this.randomInRangeDouble(100, 0);
        }  else {
            areaD = this.strToDouble(area);            
        }
        
        // createRadiators must finish filling radiatorList before the loop attaches its nodes.
        this.createRadiators(areaD, document);
        for (Node radiator : this.radiatorList) {
            this.setChildOfNode(document,radiator, this.getBehavior(document,behavior));
            this.setChildOfNode(document,nodeProfiler.getParentNode(), radiator);
        }
        
        // This runs last because the loop still needs nodeProfiler.getParentNode(); once a DOM
        // node is removed, its parent is null.
        nodeProfiler.getParentNode().removeChild(nodeProfiler);
    }

    /**
     * Recurses until the remaining area is zero or below, so the last radiator may cover more than
     * is left.
     */
    private void createRadiators(double areaD, Document document) {
        if (areaD <= 0) {
            return;
        } else {
            // Pick a radiator size at random (small areas force small radiators),
            // subtract the area it covers and continue with the rest.

            double random = Math.random();
            // Bands of random pick 750 W (25%), 1000 W (25%), 1500 W (33.75%) or 2000 W (16.25%),
            // but a small remaining area forces a smaller size. For example, with 12 left and
            // random 0.9, the 1000 W branch is taken and the recursion stops at -3.
            if (random <= 0.25 | areaD <= 10) {
                Node radiator = this.newNode(document, "radiatorFull");
                setAttribute(document,radiator, "installedPower", "750 W");
                this.radiatorList.add(radiator);
                this.createRadiators(areaD - 10, document);
            }
            else if (random <= 0.5 | areaD <= 15) {
                Node radiator = this.newNode(document, "radiatorFull");
                setAttribute(document,radiator, "installedPower", "1000 W");
                this.radiatorList.add(radiator);
                this.createRadiators(areaD - 15, document);
            }
            else if (random <= 0.8375 | areaD <= 25) {
                Node radiator = this.newNode(document, "radiatorFull");
                setAttribute(document,radiator, "installedPower", "1500 W");
                this.radiatorList.add(radiator);
                this.createRadiators(areaD - 25, document);
            }
            else {
                Node radiator = this.newNode(document, "radiatorFull");
                setAttribute(document,radiator, "installedPower", "2000 W");
                this.radiatorList.add(radiator);
                this.createRadiators(areaD - 35, document);
            }
        }
    }
}
