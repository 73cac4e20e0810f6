package org.renvalio.gartenex.chemistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 *  Class Mineral implements solid phase minerals like olivine, augite or plagioclase
 */

public class Mineral extends Compound {

    /**
     * Endmembers are keyed by name. The copy constructor builds new endmember objects, so copies
     * share none.
     */
    protected final Map<String, MineralEndmemeber> mEndmemberList = new HashMap<>();

    /**
     * The value may be null when no liquidus has been set.
     */
    protected Double  mLiquidusTK;
    protected String  mComments;

    /**
     * Create a default mineral
     */
    public Mineral() {
    }

    /**
     * Create a copy of a mineral
     *
     * @param src source mineral
     */
    public Mineral(Mineral src) {
        // Each endmember is copied one by one. Changing an endmember in the copy leaves the source
        // mineral unchanged.
        super(src);
        for(Map.Entry<String, MineralEndmemeber> endmemberEntry : src.mEndmemberList.entrySet())
            mEndmemberList.put(endmemberEntry.getKey(), new MineralEndmemeber(endmemberEntry.getValue()));
        mLiquidusTK = src.mLiquidusTK;
        mComments = src.mComments;
    }

    /**
     * Fetch endmember list
     *
     * @return endmember list
     */
    public Map<String, MineralEndmemeber> getEndmemberList() { return mEndmemberList; }

    /**
     * Returns null when no endmember has this name.
     */
    public MineralEndmemeber getEndmember(String aEndmemberName) { return mEndmemberList.get(aEndmemberName); }

    /**
     * Does nothing in this class.
     */
    public void init() { }

    /**
     * The function calculates molecular composition of mineral endmembers
     */
    public void calculateEndmembersComposition() { }


    /**
     * Fetch liquidus
     *
     * @return liquidus
     */
    public Double getLiquidusTK() { return mLiquidusTK;}

    public void setLiquidusTK(Double newLiquidusTK) { mLiquidusTK = newLiquidusTK; }


    /**
     * Fetch comments
     *
     * @return comments
     */
    public String getComments() { return mComments; }

    public void setComments(String newComments) { mComments = newComments; }

    /**
     * Fetch default list of oxides used for profile and output purposes
     *
     * @return mineral default projection over oxides
     */
    @Override
    public List<String> defaultProjection() { return Stream.of(
            getEndmemberList().keySet().stream().map(value -> "#" + value),
            getEndmemberList().keySet().stream().map(value -> "#" + value + "(a)"),
            Constant.PROJECTION.stream() ).flatMap(s -> s).collect(Collectors.toList());
    }
}
