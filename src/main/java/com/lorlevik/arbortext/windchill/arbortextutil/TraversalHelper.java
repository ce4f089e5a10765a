/*
 * Resolves the objects linked to a set of iterations through describe-style links, keeping only
 * the other-side iterations that a config spec selects and the user may read.
 * getDescribeByDocuments is the entry point and runs navigate once per config spec. navigate
 * builds a NavigateSpec, narrows it with baseline or standard conditions, fetches and restores the
 * links, then passes each source's candidates to applyNavigationCriteria and navigateDescribe.
 * Those two apply the spec, sandbox visibility, project container rules and a read check. The
 * instance methods resolve linked part masters to WTPart iterations and group supersede links by
 * the superseded object. No state is kept between calls apart from constants.
 */
package com.lorlevik.arbortext.windchill.arbortextutil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.access.NotAuthorizedException;
import wt.epm.EPMDocConfigSpec;
import wt.fc.Link;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.ObjectToObjectLink;
import wt.fc.ObjectVector;
import wt.fc.ObjectVectorIfc;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.fc.SourceLinkMapResultProcessor;
import wt.fc.collections.CollectionsServerHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTKeyedHashMap;
import wt.fc.collections.WTKeyedMap;
import wt.fc.collections.WTList;
import wt.fc.collections.WTSet;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.maturity.PromotionNoticeConfigSpec;
import wt.part.WTPart;
import wt.part.WTPartBaselineConfigSpec;
import wt.part.WTPartConfigSpec;
import wt.part.WTPartMaster;
import wt.part.WTPartStandardConfigSpec;
import wt.projmgmt.admin.Project2;
import wt.query.ClassAttribute;
import wt.query.CompositeQuerySpec;
import wt.query.NavigateSpec;
import wt.query.QueryException;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.query.SubSelectExpression;
import wt.sandbox.SandboxCheckinLink;
import wt.sandbox.SandboxCheckoutLink;
import wt.sandbox.SandboxHelper;
import wt.supersede.SupersedeGroup;
import wt.supersede.SupersedeHelper;
import wt.supersede.SupersedeLink;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;
import wt.vc.baseline.BaselineMember;
import wt.vc.config.BaselineConfigSpec;
import wt.vc.config.ConfigHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.EffectivityConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.struct.IteratedDescribeLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;
import wt.vc.wip.Workable;

/**
 * The traversal work is done by static methods; navigatePartsLinks, addKeyedValue and
 * getSupersededLinksMap need an instance, but the class declares no instance fields.
 */
public class TraversalHelper {
	
   /**
    * Resource bundle for the localized error that navigate raises when a required argument is
    * null; key "2" takes the name of the missing argument.
    */
   private static final String RESOURCE = "wt.vc.struct.structResource";
   
   /** A class file-specific <code>Logger</code>. */
    private static final Logger logger = LogR.getLogger(TraversalHelper.class.getName());
    
    
    
    
    /**
     * Same as the six-argument form, without falling back to the latest iteration.
     * @see #getDescribeByDocuments(WTCollection,Class,boolean,NavigationCriteria,boolean,boolean)
     *
     * @param  <code>iterations</code> A collection with persistables that will
     * be used as the starting point for searching.
     *
     * @param <code>describeLinkClass</code> a subclass of IteratedDescribeLink.
     *
     * @param <code>inverse</code> true to map each iteration to the other-side
     * objects, false to map it to the links.
     *
     * @param <code>criteria</code> supplies the config specs.
     * 
     * @param <code>useEPMDocConfigSpec</code> apply a part config spec as an EPMDocConfigSpec
     *
     * @return a <code>WTKeyedMap</code> of persistables as keys, and the objects
     * (or links) associated with the key through <code>describeLinkClass</code>
     * that match the configspecs as values.
     *
     * @throws <code>WTException</code>
     */
	 public static WTKeyedMap getDescribeByDocuments(WTCollection iterations, 
                                                 Class describeLinkClass, 
                                                 boolean inverse,
                                                 NavigationCriteria criteria,
                                                 boolean useEPMDocConfigSpec)
   	throws WTException {
   		// Passing false means iterations that no spec matches stay unresolved. If the criteria
   		// hold no specs at all, the six-argument form still falls back to LatestConfigSpec.
   		return getDescribeByDocuments(iterations,describeLinkClass,inverse,criteria,useEPMDocConfigSpec,false); 
   	}
	
	
	/**
	 * Calls the public no-argument getter named "get" plus attr with its first letter upper-cased,
	 * so "number" calls getNumber(). A missing getter yields null. Any other failure is wrapped in
	 * a WTException, including a return value that fails the String cast or an empty attr that
	 * makes substring throw.
	 */
	protected static String getAttribute(Persistable obj, String attr) throws WTException{
		try{
			java.lang.reflect.Method method = obj.getClass().getMethod("get" + attr.substring(0,1).toUpperCase() + attr.substring(1));
			return (String)method.invoke(obj);
		}
		catch (java.lang.NoSuchMethodException ex){
			return null;
		}
		catch (java.lang.Exception ex) {
		    throw new WTException(ex);
		}

	}
	
	/**
	 * Verifies that the specified object has only one relationship with another object on the "other side"
	 * @param relationshipMap used to determine the details
	 * @param obj the item to search on
	 * @param classstring classstring of the object that the map iterates over
	 * @param otherside the classstring of the object on the other side of the iteratedDescribeLink
	 **/
	@SuppressWarnings("unchecked")
	public static <T> T verifySingleObjectOnOtherSide(WTKeyedMap relationshipMap, Persistable obj, String classstring, String otherside) throws WTException
	{
		// Map values are read as WTLists; a key with no entry gives null and falls through to the
		// "none found" error below.
		WTList associated = (WTList)relationshipMap.get(obj);
		Persistable otherObject = null;
		if (associated != null && associated.size() > 0){
			// Inflating loads the referenced objects so that getPersistable and the error message
			// work on full objects.
			associated.inflate();
			if (associated.size() > 1){
				// The message lists the source and every associated object by number, name and
				// oid. getAttribute returns null for types without those getters, and that null is
				// printed as "null".
				String mess = "More than one " + otherside + " found associated with a " + classstring + "\n";
				mess = mess + classstring + "'s number [" + getAttribute(obj, "number") + "] and oid [" + obj.getPersistInfo().getObjectIdentifier() + "]\n";
				mess = mess + "Associated " + otherside + " count: " + associated.size() + "\n";
				for (Iterator itr = associated.persistableIterator(); itr.hasNext();) {
					Persistable info = (Persistable) itr.next();
					mess = mess + "  " + otherside + " number [" + getAttribute(info, "number") + "] name [" + getAttribute(info, "name") + "] and oid [" + info.getPersistInfo().getObjectIdentifier() + "]\n";
				}
				throw new WTException(mess);
			}
			else {
				otherObject = associated.getPersistable(0);
			}
		}
		// Reached when the key is absent or its list is empty.
		if (otherObject == null) {
			throw new WTException("No " + otherside + " found associated with " + classstring + " with number [" + getAttribute(obj, "number") + "] and oid [" + obj.getPersistInfo().getObjectIdentifier() + "]");
		}
		// Unchecked cast: a wrong T fails only where the caller uses the result.
		return (T)otherObject;
	}
    
	/**
	 * Follows the describe links of describeLinkClass from the specified iterations and filters the other-side
	 * objects with the criteria's configSpecs.
	 *
	 * If more than one configspec is provided, they are tried in order, each only for the iterations not found
	 * yet. If getLatestIfNoneFound is set, a LatestConfigSpec is tried last.
	 *
	 **/
	public static WTKeyedMap getDescribeByDocuments(WTCollection iterations,
	                                            Class describeLinkClass,
	                                            boolean inverse,
	                                            NavigationCriteria criteria,
	                                            boolean useEPMDocConfigSpec,
	                                            boolean getLatestIfNoneFound)
		throws WTException {
	  	// Returned empty when iterations is null or empty; criteria is read only after that check.
	  	WTKeyedMap t = new WTKeyedHashMap();

		if((iterations != null) && (iterations.size()>0)) { 
			List configSpecs = criteria.getConfigSpecs();
			// The criteria's list, if any, is copied before the LatestConfigSpec is added, so the
			// caller's list is not changed.
			if (getLatestIfNoneFound) {
				configSpecs = configSpecs == null ? new ArrayList() : new ArrayList(configSpecs);
				configSpecs.add(new LatestConfigSpec());
			}
			// When there are no specs at all, control goes to the else branch, which uses
			// LatestConfigSpec.
			if(configSpecs != null && configSpecs.size()>0) {
            // A single spec needs no merging, so its map is returned directly. With inverse false,
            // iterations without matches are absent from that map.
            if (configSpecs.size() == 1) {
               return navigate(iterations, describeLinkClass, inverse,
                  "roleBObject", 
                  (ConfigSpec) configSpecs.get(0), useEPMDocConfigSpec);
            } else {
               // try each config spec in turn for the iterations not found yet
               t = new WTKeyedHashMap();
               // A copy, so removing found iterations leaves the caller's collection intact.
               WTCollection stillToFind = new WTHashSet(iterations);
               for (Iterator itr=configSpecs.iterator(); itr.hasNext(); ) {
                  WTKeyedMap m = navigate(stillToFind, describeLinkClass, inverse,
                     "roleBObject", 
                     (ConfigSpec) itr.next(), useEPMDocConfigSpec);
                  // Merged before empty entries are removed. An iteration that this spec found
                  // nothing for is first stored with an empty collection and is overwritten if a
                  // later spec finds something. Example: with three iterations where the first
                  // spec matches two, the third is stored empty, the loop goes on with one
                  // iteration, and the second spec's match replaces the empty entry.
                  t.putAll(m);
                  // Only iterations with matching objects count as found; the others are tried again.
                  for (Iterator found = m.values().iterator(); found.hasNext(); ) {
                     if (((WTCollection) found.next()).isEmpty()) found.remove();
                  }
                  // Every remaining iteration was found, so later specs are skipped.
                  if (m.size() == stillToFind.size()) {
                     break;
                  }
                  // remove the found ones
                  stillToFind.removeAll(m.wtKeySet());
               }
            }
            return t;
	      } 
	      else {
	      	return navigate(iterations,describeLinkClass, inverse,
	      	                "roleBObject", 
	      	                new LatestConfigSpec(), useEPMDocConfigSpec);
	      }
		}
      return t;
    }


   
   /**
    * Navigate the links of the given class from the source objects to the other side objects,
    * applying the configSpec as a filter to the other side objects.
    * @param <code>sourceObjects</code>        objects that are endpoints for 
    *        links to be navigated.
    *
    * @param <code>linkClass</code>             navigate links with this classification.
    *
    * @param <code>followLinkThroughRole</code> true to map to the other side objects,
    *        false to map to the links.
    *
    * @param <code>otherRole</code>			    the other role on the link.
    *
    * @param <code>configSpec</code>            config spec to apply to the otherRole objects
    * 
    * @param <code>useEPMDocConfigSpec</code>   apply a part config spec as an EPMDocConfigSpec
    * 
    * @return <code>WTKeyedMap</code> source objects mapped to the matching other side
    *         objects or links.
    * @throws <code>WTException</code>
    */
   private static WTKeyedMap navigate(WTCollection sourceObjects,Class linkClass,
                                         boolean followLinkThroughRole,String otherRole,
                                         ConfigSpec configSpec, Boolean useEPMDocConfigSpec)
    throws WTException {
      // The error text comes from RESOURCE and names whichever argument is null; sourceObjects is
      // checked first.
      if((sourceObjects == null) || (linkClass == null)) {
         Object[] argument = { (sourceObjects==null ? "iterations" : "iteratedDescribeLinkClass")};
         throw new WTException(RESOURCE, "2",argument); 
      }
      // Only IteratedDescribeLink subclasses are accepted, because later steps cast every link to
      // that type and resolve the source through getOtherObject.
      if(!IteratedDescribeLink.class.isAssignableFrom(linkClass)) {
         throw new WTException("Invalid class:  "+linkClass+" is not a child class of "+ IteratedDescribeLink.class);
         }

      WTKeyedMap iterationToIterationMap;
      WTKeyedMap linksMap;

      // The spec starts from sourceObjects and follows linkClass links to the otherRole end. The
      // baseline and standard helpers treat class index 0 of this spec as the target class.
      NavigateSpec spec = PersistenceHelper.buildNavigateSpec(sourceObjects, otherRole, linkClass, false);
      // For part specs, only a baseline or a standard narrows the query, and the baseline wins.
      // Effectivity is applied later in navigateDescribe, which also applies the active part
      // setting to the candidates again.
      if (configSpec instanceof WTPartConfigSpec) {
         WTPartConfigSpec pSpec = (WTPartConfigSpec)configSpec;
         if (pSpec.isBaselineActive() && pSpec.getBaseline() != null) {
            spec = appendBaselineQuerySpec(spec, pSpec.getBaseline());
         } else if (pSpec.isStandardActive() && pSpec.getStandard() != null) {
            spec = appendStandardQuerySpec(spec, pSpec.getStandard());
         }
      } else {
         // Non WTPartConfigSpec...
         configSpec.appendSearchCriteria(spec);
      }

      // The processor groups each found link under the source object it starts from, giving a map
      // from each source to a list of links.
      SourceLinkMapResultProcessor processor = new SourceLinkMapResultProcessor(sourceObjects,otherRole, linkClass);
      PersistenceHelper.manager.find(spec, processor);
      Map targetMap = processor.getTargetMap();
      // A null map means no links were found, and an empty map is returned.
      if(targetMap == null) {return new WTKeyedHashMap(0);}

      // Wrapping the lists in WTHashSets drops duplicate links and restores all links in one
      // batch. filterOtherSideRoleObjects and getIterationsToLinksMap need this because they read
      // role objects from the links.
      linksMap = inflateLinksAndRoleObjects(targetMap, -1, true);

      // Config spec, sandbox, project and read filtering all happen here, separately for each
      // source.
      iterationToIterationMap = applyNavigationCriteria(linksMap, otherRole, configSpec, useEPMDocConfigSpec.booleanValue());

      // With followLinkThroughRole false, the surviving targets are mapped back to their links and
      // sources with no target are dropped. With true, such sources stay, mapped to an empty
      // collection.
      return followLinkThroughRole ? iterationToIterationMap
                           : getIterationsToLinksMap(iterationToIterationMap, otherRole, linksMap);
   }
 


   /**
    * Turns the source-to-links map into source-to-target lists and runs navigateDescribe on each
    * list separately, because the sandbox and project checks depend on each source's own container
    * and visibility. Every source appears in the result, even when no target survives.
    */
   private static WTKeyedMap applyNavigationCriteria(Map sourceMap,String otherRole,ConfigSpec configSpec, boolean useEPMDocConfigSpec)
      throws WTException {

      //filter against the role-b objects
      WTKeyedMap filteredSet = filterOtherSideRoleObjects(sourceMap, otherRole,configSpec);

      //create map of source objects to the linked iterations that pass the config spec
      WTKeyedMap resultMap = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(filteredSet.size()));

      for(Iterator points = filteredSet.entrySet().iterator(); points.hasNext(); ) {
         WTKeyedMap.WTEntry point = (WTKeyedMap.WTEntry) points.next();
         Iterated endPoint = (Iterated) point.getKeyAsPersistable();
         QueryResult objects = toQueryResult((WTList)point.getValue());
         objects = navigateDescribe(endPoint, objects, configSpec, useEPMDocConfigSpec);
         // will return empty list if none are left after navigation is filtered of course...
         resultMap.put(endPoint, toWTCollection(objects));
      }

      return resultMap;
      }





	/**
	 * Filters one source's candidate iterations in four stages: config spec processing, sandbox
	 * visibility, project container rules and a read permission check. The result keeps the
	 * survivors in the order that spec processing produced them.
	 */
	private static QueryResult navigateDescribe(Iterated source, QueryResult candidates,
			ConfigSpec configSpec, boolean useEPMDocConfigSpec) throws WTException {
		/*
		 Apply the configSpec to the candidate iterations.
		 Any Iterations that match are retained, any others are removed from
		 the returned result.
		 */


		//----------------------------------------------------
		// perform the forward navigation with the configSpec
		//----------------------------------------------------

       QueryResult cfObjects = candidates;

		//remember the candidates by oid to look up predecessors of working copies later
       HashMap originalObjects = new HashMap(cfObjects.size());
       // Indexes every candidate by ObjectIdentifier, so that the predecessor of a working copy
       // can be looked up later.
       while (cfObjects.hasMoreElements()){
      	 Iterated v=(Iterated)cfObjects.nextElement();
      	 originalObjects.put(PersistenceHelper.getObjectIdentifier(v), v);
       }
       // Rewinds the enumeration consumed by the loop above; without this, the config spec would
       // see no elements.
       cfObjects.reset();

		//navigate using WTPartConfigSpec
		if(configSpec instanceof WTPartConfigSpec){
			// A part spec is converted before it is applied to EPM documents, since it is built
			// for WTParts.
			if (useEPMDocConfigSpec) {
                cfObjects = convertEPMDocConfigSpec((WTPartConfigSpec) configSpec).process(cfObjects);
            } else {
            	  // Only the first active part setting applies: effectivity, then standard, then
            	  // baseline. If none is active, the candidates pass through unfiltered.
            	  WTPartConfigSpec wtpartSpec = (WTPartConfigSpec)configSpec;
                  //follow this order of precedence
                  if(wtpartSpec.isEffectivityActive() && wtpartSpec.getEffectivity() != null){
                  	  cfObjects = wtpartSpec.getEffectivity().process(cfObjects);
                  }
                  else if(wtpartSpec.isStandardActive() && wtpartSpec.getStandard()  != null){
                  	  cfObjects = wtpartSpec.getStandard().process(cfObjects);
                  }
                  else if(wtpartSpec.isBaselineActive() && wtpartSpec.getBaseline()  != null){
                  	  cfObjects = wtpartSpec.getBaseline().process(cfObjects);
                  }
                  
            }
		}
		//navigate using other cf config spec
		else {
           cfObjects = configSpec.process(cfObjects);
		}

        // When the source has no container, checkTarget stays false, so every target held in a
        // project container is dropped below.
        WTContainerRef sourceContainer =null;
		if (source instanceof WTContained) {
			WTContained cdSource = (WTContained)source;
			sourceContainer = cdSource.getContainerReference();
		} 

		// checkTarget is true when the source's container class is Project2 or a supertype of it;
		// it enables the same-project keeping below.
		boolean checkTarget =false;
		if (sourceContainer!=null)
			checkTarget = sourceContainer.getReferencedClass().isAssignableFrom(wt.projmgmt.admin.Project2.class);

		// A hidden source may see hidden targets; a visible source skips them in the loop below.
		boolean isSourceVisible = !SandboxHelper.isObjectHidden(source);

		ObjectVector vCFFiltered = new ObjectVector();
		// projects maps targets in the source's own project to their master key. projectsOri maps
		// other kept targets by numeric object id as a BigDecimal, the type the query columns
		// return later. projMastOri holds those targets' master keys. projectsOri and projMastOri
		// are filled only when checkTarget is true.
		HashMap projects = new HashMap(cfObjects.size());
		HashMap projectsOri = new HashMap(cfObjects.size());
		HashSet projMastOri = new HashSet(cfObjects.size());


        while (cfObjects.hasMoreElements()){
        	Iterated o = (Iterated)cfObjects.nextElement();
        	boolean isTargetVisible = !SandboxHelper.isObjectHidden(o);

        	if (isSourceVisible&&!isTargetVisible){
        		continue;
        	}

        	// Targets in the same project as the source are kept and remembered for the comparison
        	// with non-project copies.
        	if (checkTarget && o instanceof WTContained && 
        		((WTContained)o).getContainerReference().equals(sourceContainer)) {
        		vCFFiltered.addElement(o);
        		projects.put(o, o.getMasterReference().getKey());
				continue;
			}

        	// Targets in any other project container are dropped.
        	if (o instanceof WTContained && 
        		((WTContained)o).getContainerReference().getReferencedClass().isAssignableFrom(wt.projmgmt.admin.Project2.class))
				continue; 
        	
        	// Everything else is kept, including objects with no container.
        	vCFFiltered.addElement(o);
        	if (checkTarget && o instanceof WTContained){
        		projectsOri.put(BigDecimal.valueOf(PersistenceHelper.getObjectIdentifier(o).getId()), o);
        		projMastOri.add(o.getMasterReference().getKey());
        	}
        }

        // Runs when a project copy and a non-project copy of the same master have both survived.
        // Sandbox link queries on the project copies return ids, and any returned id that belongs
        // to a kept non-project target removes that target from vCFFiltered.
        if (!projects.isEmpty()){
        	Map projectedObjectsId = new HashMap();
        	// Sized by the processed result, which bounds the number of project targets.
        	long [] objectsBranchId = new long[cfObjects.size()];
        	int count = 0;
            for (Iterator iter = projects.keySet().iterator(); iter.hasNext();){
            	Iterated o = (Iterated)iter.next();
            	// Only project targets that share a master with a kept non-project target are
            	// considered.
            	if (projMastOri.contains(projects.get(o))){
            		// Hidden project targets are queried by object id through checkin links. A
            		// hidden working copy is replaced by its predecessor from the candidate index,
            		// so the predecessor's id is used.
            		if (SandboxHelper.isObjectHidden(o)){
            			if (o instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable)o))
            				addToObjectsInProjectsMap((Iterated)originalObjects.get(o.getIterationInfo().getPredecessor().getKey()), projectedObjectsId);
            			else addToObjectsInProjectsMap(o, projectedObjectsId);
            		} else {
            			// Visible project targets are queried by branch id through checkout links,
            			// again using the predecessor in place of a working copy.
            			if (o instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable)o))
            				objectsBranchId[count++] = ((Iterated)originalObjects.get(o.getIterationInfo().getPredecessor().getKey())).getBranchIdentifier();
            			else objectsBranchId[count++] = o.getBranchIdentifier();
            		}
            	}
            }

            if (projectedObjectsId.size() > 0 || count > 0) {

                QueryResult result = new QueryResult();

            	// One component query per runtime class, since each query excludes descendants and
            	// the ids were grouped by class.
            	if (projectedObjectsId.size() > 0) {
                ArrayList potentialLinkCandidates = new ArrayList(projectedObjectsId.keySet());
                CompositeQuerySpec compQuerySpec = new CompositeQuerySpec();
                compQuerySpec.setAdvancedQueryEnabled(true);

                for (int i = 0; i < potentialLinkCandidates.size(); i++) {
                    try {

                    QuerySpec qs = new QuerySpec();
            		Class myclass = (Class) potentialLinkCandidates.get(i);

                    // The subselect yields the branch ids of myclass iterations that are role B of
                    // checkin links whose role A id is in this class's id set.
                    QuerySpec sqs = new QuerySpec();
                    sqs.setAdvancedQueryEnabled(true);
                    int lPos2 = sqs.appendClassList(SandboxCheckinLink.class, false);
                    int jPos22 = sqs.appendClassList(myclass, false);
                    sqs.setDescendantsIncluded(false, jPos22);
                    sqs.appendSelectAttribute("iterationInfo.branchId", jPos22, false);
                    sqs.appendWhere(new SearchCondition(SandboxCheckinLink.class,"roleAObjectRef.key.id",
                            convertToArrayOfLongs((Set)projectedObjectsId.get(myclass))), new int [] { lPos2 });
                    sqs.appendAnd();
                    sqs.appendWhere(new SearchCondition(SandboxCheckinLink.class,"roleBObjectRef.key.id", Iterated.class,
                            "thePersistInfo.theObjectIdentifier.id"), new int[]{lPos2, jPos22});

                    // The outer query selects the object ids of myclass rows that meet
                    // VersionControlHelper's search condition and whose branch is in the
                    // subselect.
                    qs.setAdvancedQueryEnabled(true);
            		int jPos = qs.appendClassList(myclass, false);
                    qs.setDescendantsIncluded(false, jPos);
                    qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", 0, false);
                    qs.appendWhere(VersionControlHelper.getSearchCondition(myclass, true),		new int[] { jPos });
                    qs.appendAnd();
                    qs.appendWhere(new SearchCondition(new ClassAttribute(myclass, "iterationInfo.branchId"), "IN", new SubSelectExpression(sqs)),   new int[] { jPos });
            		compQuerySpec.addComponent(qs);
                    } catch (WTPropertyVetoException e) {
                        // A veto while building the query is rethrown wrapped in a WTException,
                        // which ends the whole filtering.
                        throw new WTException(e);
                    }

                }
                result.append(PersistenceServerHelper.manager.query(compQuerySpec).getObjectVectorIfc());
                }



                if (count > 0) {
                    // Selects the role A object id of checkout links whose role B branch is one of
                    // the branches collected for visible project targets.
                    QuerySpec qs = new QuerySpec();
                    qs.setAdvancedQueryEnabled(true);
                    int lPos = qs.appendClassList(SandboxCheckoutLink.class, false);
                    qs.appendWhere(new SearchCondition(SandboxCheckoutLink.class, "roleBObjectRef.key.branchId", objectsBranchId), new int[]{lPos});
                    qs.appendSelectAttribute("roleAObjectRef.key.id", 0, false);
                    result.append(PersistenceServerHelper.manager.query(qs).getObjectVectorIfc());
                }
                
            	// Each row from both queries is a one-column array holding a BigDecimal id, which
            	// is why projectsOri is keyed by BigDecimal. Ids that match no kept non-project
            	// target are ignored.
            	while(result.hasMoreElements()){
            		Object[] vals = (Object[])result.nextElement();
            		BigDecimal wcId = (BigDecimal)vals[0];
            		if (projectsOri.containsKey(wcId))
            			vCFFiltered.removeElement(projectsOri.get(wcId));
            	}

            }
        }

		//now double check the permissions...
		QueryResult qrCheckedOut = new QueryResult(vCFFiltered);
		ObjectVector readable = new ObjectVector();

		// Targets the user cannot read are dropped silently. The NotAuthorizedException is caught
		// per object, so one denial does not stop the check on the rest.
		while(qrCheckedOut.hasMoreElements()){
			Iterated cf = (Iterated)qrCheckedOut.nextElement();
            try{
			AccessControlHelper.manager.checkAccess(cf, AccessPermission.READ);
			readable.addElement(cf);
            }catch(NotAuthorizedException e){};
		}
       
		return new QueryResult(readable);

	}

   	/**
   	 * Copies the persistables into a QueryResult so that config specs can process them; the
   	 * collection itself is not changed.
   	 */
   	private static QueryResult toQueryResult(WTCollection collection) throws WTException{
		ObjectVectorIfc vector = new ObjectVector(new Vector(collection.size()));
		for (Iterator ara = collection.persistableIterator(); ara.hasNext();){
			vector.addElement(ara.next());
		}

		return new QueryResult(vector);
	}

    /**
     * Unboxes the Long ids collected by addToObjectsInProjectsMap into the primitive array that
     * SearchCondition takes, in the set's iteration order.
     */
    private static long[] convertToArrayOfLongs(Set<Long> ids) throws WTException{
        long [] ids_ = new long[ids.size()];
        Object[] arr = ids.toArray();
        for (int i = 0; i < arr.length; i++)
            ids_[i] = (Long)arr[i];
        return ids_;
    }

   	/**
   	 * Drains the QueryResult into a new WTArrayList; afterwards the result is positioned at its
   	 * end.
   	 */
   	private static WTCollection toWTCollection(QueryResult result){
   		WTCollection collection = new WTArrayList(result.size());
   		while(result.hasMoreElements()){
   			collection.add(result.nextElement());
   		}

   		return collection;
	}

   /**
    * Groups object ids by exact runtime class, because each class gets its own query with
    * descendants excluded; the set keeps the ids unique.
    */
   private static void addToObjectsInProjectsMap(Iterated o, Map projectedObjectsId) {
       Set ids = (Set)projectedObjectsId.get(o.getClass());
       if (null == ids) {
           ids = new HashSet();
           projectedObjectsId.put(o.getClass(), ids);
       }
       ids.add(PersistenceHelper.getObjectIdentifier(o).getId());
   }


	 


      /**
       * Rebuilds the source-to-links map as a map from source to target objects. The source of
       * each entry is read from its first link through getOtherObject, and its links are then
       * found again by the source's ObjectIdentifier. An entry whose link set is empty contributes
       * no source and is left out.
       */
      private static WTKeyedMap filterOtherSideRoleObjects(Map sourceMap, String otherRole, ConfigSpec configSpec)
		throws WTException {

		// Copying into a WTKeyedMap provides entries with persistable and query keys, which the
		// loops below use.
		WTKeyedMap targetMap = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(sourceMap.size()));
		for(Iterator i=sourceMap.entrySet().iterator(); i.hasNext();){
			Map.Entry entry = (Map.Entry) i.next();
			targetMap.put(entry.getKey(), entry.getValue());
		      }

		//full source objects:
		WTCollection fullSourceObjCollection = new WTArrayList(targetMap.size());
		Map keyedObjsToLinks = new HashMap(targetMap.size());
		
		for(WTKeyedMap.WTEntry entry : (Set<WTKeyedMap.WTEntry>)targetMap.entrySet()){
			WTSet using = (WTSet)entry.getValue();
			Iterated sourceObject = null;
			for (Iterator iter = using.persistableIterator();iter.hasNext();){
				IteratedDescribeLink du = (IteratedDescribeLink)iter.next();
				// All links of one entry share the same source, so the source is resolved from the
				// first link only.
				if(sourceObject == null) // one time
				{
					Persistable otherSideObject = du.getRoleObject(otherRole);
					sourceObject = (Iterated) du.getOtherObject(otherSideObject);
					fullSourceObjCollection.add(sourceObject);
				}
			}
			// Keyed by query key so that the lookup below can use the ObjectIdentifier of the
			// resolved source.
			keyedObjsToLinks.put(entry.getKeyAsQueryKey(), using);
		}
        
		WTKeyedMap outMap = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(targetMap.size()));
		for (Iterator iter = fullSourceObjCollection.persistableIterator(); iter.hasNext(); ) {
			Persistable source = (Persistable)iter.next();
			// retrieve all links for this object:
			WTSet set = (WTSet)keyedObjsToLinks.get(PersistenceHelper.getObjectIdentifier(source));
			WTCollection roleBObjects = new WTArrayList(set.size());
			for (Iterator links = set.persistableCollection().iterator(); links.hasNext(); ){
				IteratedDescribeLink du = (IteratedDescribeLink)links.next();
				// Duplicates are kept: two links to the same target add that target twice.
				Object roleBObject = du.getRoleObject(otherRole);
				roleBObjects.add(roleBObject);
			}
			outMap.put(source, roleBObjects);
		}
		return outMap;

	}
	
	/**
	 * Maps each source back to the links whose otherRole object survived filtering, using the
	 * unfiltered link sets in sourceMap. Sources with an empty filtered list get no entry.
	 * Example: with links L1 to A and L2 to B and only A surviving, the source maps to [L1].
	 */
	private static WTKeyedMap getIterationsToLinksMap(WTKeyedMap filteredObjects,
			String roleAttribute, WTKeyedMap sourceMap) throws WTException {
		/*
		 * Given a map of objects to objects, return a map of objects to links.
		 */
		WTKeyedMap outMap = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(filteredObjects.size()));
		for (WTKeyedMap.WTEntry entry : (Set<WTKeyedMap.WTEntry>)filteredObjects.entrySet()) {
			Iterated endPoint = (Iterated)entry.getKeyAsPersistable();
			WTList links = (WTList)entry.getValue();
			WTCollection fullSet = new WTArrayList(links.size());
			if (links.size() > 0) {
				WTSet unfilteredLinks = (WTSet)sourceMap.get(endPoint);
				for (Iterator sources = unfilteredLinks.persistableCollection().iterator(); sources.hasNext();) {
					Link link = (Link)sources.next();
					if (links.contains(link.getRoleObject(roleAttribute))) {
						fullSet.add(link);
					}
				}
				outMap.put(endPoint, fullSet);
			}
		}
		return outMap;
	}
		
	/**
	 * Converts a source-to-links map into a WTKeyedMap and restores every link in one call. When
	 * getRoleBObjects is true each list is wrapped in a WTHashSet, which drops duplicate links;
	 * otherwise the list is kept. A map that is already a WTKeyedMap is used as it is, so its
	 * values must already match getRoleBObjects. A negative bufferSpace selects the default
	 * constructor.
	 */
	private static WTKeyedMap inflateLinksAndRoleObjects(Map endpointsToLinksMap, int bufferSpace, boolean getRoleBObjects)
		throws WTException {
      
      WTKeyedMap t=null;
		if(endpointsToLinksMap instanceof WTKeyedMap) { t = (WTKeyedMap) endpointsToLinksMap;}
		else {
			
            if(bufferSpace < 0) { t = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(endpointsToLinksMap.size())); }
            else                { t = new WTKeyedHashMap(WTKeyedHashMap.getInitialCapacity(endpointsToLinksMap.size()),bufferSpace); }

			for(Iterator i=endpointsToLinksMap.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				
				//process Set of iterations as passed in.
				Object links = getRoleBObjects ? new WTHashSet((WTList)entry.getValue()) : (WTList)entry.getValue(); 
				t.put(entry.getKey(), links);  
			}
		}


      // All link collections are joined into one, so the restore below runs as a single batch
      // instead of once per source.
      WTCollection links = new WTArrayList(t.size());
      // if getRoleBObjects, all roleB objects get inflated
      for(Iterator i = t.values().iterator(); i.hasNext(); ) { 
         if(getRoleBObjects){links.connectAll((WTSet)i.next());}
         else {                 links.connectAll((WTList)i.next());}	
        }
      
      CollectionsServerHelper.manager.restore(links);
      return t;
   }
   
	
   
   
 
   	/**
   	 * Restricts the navigation to members of the spec's baseline by joining BaselineMember. The
   	 * member's role A must be the baseline, and its role B id must equal the id of class index 0.
   	 * Nothing is added when the spec or its baseline is null.
   	 */
   	private static NavigateSpec appendBaselineQuerySpec(NavigateSpec spec, WTPartBaselineConfigSpec cs) throws WTException, QueryException {
   	    if (cs == null || cs.getBaseline() == null) {
   	    	return spec;
   	    }
        
   	    ObjectReference or = ObjectReference.newObjectReference(cs.getBaseline());
   	    // AND is inserted only when the existing where clause ends with a closing parenthesis; the
   	    // new conditions are wrapped in their own parentheses.
   	    if (spec.getConditionCount() > 0) {
   	    	String qs = spec.getWhere();
   	    	if (qs.endsWith(String.valueOf(')'))) {
   	    		spec.appendAnd();
   	    	}
   	    }
   	    int position = spec.appendClassList(BaselineMember.class, false);
   	    spec.appendOpenParen();
   	    spec.appendSearchCondition(new SearchCondition(BaselineMember.class, "roleAObjectRef.key", "=",
               (ObjectIdentifier)or.getKey()), position, position);
        spec.appendAnd();
        spec.appendSearchCondition(new SearchCondition(spec.getClassAt(0),
                 "thePersistInfo.theObjectIdentifier.id",
                 BaselineMember.class, "roleBObjectRef.key.id"), 0, position);
   	    spec.appendCloseParen();

   	    return spec;
   	}
   	
   	/**
   	 * Adds a parenthesised group of up to three conditions. It excludes working copies unless the
   	 * spec includes them, and applies the boolean null test on the one-off version id unless the
   	 * target is the alternate rep class named here. It also matches the lifecycle state when one
   	 * is set. conditionStarted records whether the group is open, so later conditions are joined
   	 * with AND and the group is closed only if it was opened.
   	 */
   	private static NavigateSpec appendStandardQuerySpec(NavigateSpec spec, WTPartStandardConfigSpec standardSpec) throws WTException, QueryException {
		Class targetClass = spec.getClassAt(0);
		// Working Copy:
		boolean conditionStarted = false;
		if (!standardSpec.isWorkingIncluded()) {
			conditionStarted = startAppendCondition(spec);
			spec.appendWhere(new SearchCondition(Workable.class,
					"checkoutInfo.state", "<>",
					WorkInProgressState.WORKING), new int[] { 0 });
		}
		// Alternate Rep
		if (! targetClass.getName().equalsIgnoreCase("wt.part.alternaterep.WTPartAlternateRep")) {
			if (conditionStarted) {
				spec.appendAnd();
			} else {
				conditionStarted = startAppendCondition(spec);
			}
			spec.appendWhere(new SearchCondition(spec.getPrimaryClass(), "oneOffVersionInfo.identifier.oneOffVersionId", true), new int[] { 0 });
		}
		// Life cycle state
		if (standardSpec.getLifeCycleState() != null) {
			if (conditionStarted) {
				spec.appendAnd();
			} else {
				conditionStarted = startAppendCondition(spec);
			}
			spec.appendWhere(new SearchCondition(targetClass, "state.state", "=", standardSpec.getLifeCycleState()), new int[] { 0 });
		}
		if (conditionStarted)spec.appendCloseParen();
		return spec;
   	}
   	
    /**
     * Opens a condition group, adding AND first when the existing where clause ends with ")".
     * Always returns true, so callers can record that a group is open.
     */
    private static boolean startAppendCondition(
            NavigateSpec spec) throws WTException,
            QueryException {
        if (spec.getConditionCount() > 0) {
            String qs = spec.getWhere();
            if (qs.endsWith(String.valueOf(')')))
                spec.appendAnd();
        }
        spec.appendOpenParen();
        return true;
    }

    
    
    
    /**
     * Builds an EPMDocConfigSpec from the part spec's baseline, sandbox flag, promotion notice,
     * security labels and effectivity, so that the same selection can be applied to EPM documents.
     * Active flags are copied even when the matching setting is null. A baseline or promotion
     * notice is copied only when its inner object is set. A property veto from any setter is
     * rethrown as a WTException.
     */
    public static EPMDocConfigSpec convertEPMDocConfigSpec(WTPartConfigSpec mpcs) throws WTException
    {
		EPMDocConfigSpec ecs = EPMDocConfigSpec.newEPMDocConfigSpec();
		try {
			ecs.setBaselineActive(mpcs.isBaselineActive());
			if (mpcs.getBaseline() != null && mpcs.getBaseline().getBaseline() != null) {
				ecs.setBaseline(BaselineConfigSpec.newBaselineConfigSpec(mpcs.getBaseline().getBaseline()));
			}
			ecs.setSandboxActive(mpcs.isSandboxActive());
			ecs.setPromotionNoticeActive(mpcs.isPromotionNoticeActive());
			if (mpcs.getPromotionNotice() != null && mpcs.getPromotionNotice().getPromotionNotice() != null) {
				ecs.setPromotionNotice(PromotionNoticeConfigSpec.newPromotionNoticeConfigSpec(mpcs.getPromotionNotice().getPromotionNotice()));
			}
			ecs.setSecurityLabels(mpcs.getSecurityLabels());
			ecs.setEffectivityActive(mpcs.isEffectivityActive());
			if (mpcs.getEffectivity() != null) {
				// The effectivity is rebuilt from its date, config item and unit instead of being
				// shared with the part spec.
				EffectivityConfigSpec effectivitySpec = EffectivityConfigSpec.newEffectivityConfigSpec(mpcs.getEffectivity().getEffectiveDate());
				effectivitySpec.setEffectiveConfigItem(mpcs.getEffectivity().getEffectiveConfigItem());
				effectivitySpec.setEffectiveUnit(mpcs.getEffectivity().getEffectiveUnit());
				ecs.setEffectivity(effectivitySpec);
			}
		} catch (WTPropertyVetoException wpve) {
			throw new WTException(wpve);
		}
		return ecs;
    }
    

    
    /**
     * Follows the links to part masters, resolves their WTPart iterations with the criteria's configspecs
     * and returns a map with the original keys as entries and the resolved parts as values.
     */
    public WTKeyedMap navigatePartsLinks(WTKeyedMap iterations, NavigationCriteria criteria) throws WTException
    {
    	//resolve the WTPart iterations of the part masters referenced by the links
    	WTKeyedHashMap relationships = new WTKeyedHashMap();
    	if (iterations == null || iterations.isEmpty())
    		return relationships;
    	
    	WTSet iters = iterations.wtKeySet();
    	
    	// partlinks collects every linked WTPartMaster, possibly more than once.
    	// masterIterationLinks records, for each master, the keys that linked to it, with
    	// duplicates skipped by addKeyedValue.
    	QueryResult partlinks = new QueryResult();
    	WTKeyedMap masterIterationLinks = new WTKeyedHashMap();
    	for (Iterator iter = iters.persistableIterator(); iter.hasNext();){
    		Persistable iteration = (Persistable)iter.next();
    		
    		WTList links = (WTList)iterations.get(iteration);
    		if (links != null && links.size() > 0){
    			// Only ObjectToObjectLink entries whose role B is a WTPartMaster are used; any
    			// other link is ignored.
    			for (Iterator iterLinks = links.persistableIterator(ObjectToObjectLink.class, true); iterLinks.hasNext();){
    				ObjectToObjectLink otol = (ObjectToObjectLink)iterLinks.next();
    				if (otol.getRoleBObject() instanceof WTPartMaster){
    					partlinks.getObjectVectorIfc().addElement(otol.getRoleBObject());
    					addKeyedValue(masterIterationLinks, otol.getRoleBObject(), iteration);
    				}
    			}
    		}
    	}
    	
    	// A null criteria passes an empty spec list to filteredIterationsOf.
    	List specs = criteria == null ? new ArrayList() : criteria.getConfigSpecs();
    	
    	// filteredIterationsOf resolves the masters to WTPart iterations under the specs. Each
    	// resolved part is then added to every key that linked to its master, so two keys linking
    	// one master both receive the part.
    	QueryResult iterations_ = ConfigHelper.service.filteredIterationsOf(partlinks, specs);
    	for (Enumeration e = iterations_.getEnumeration(); e.hasMoreElements();){
    		WTPart part = (WTPart)e.nextElement();

    		if (masterIterationLinks.containsKey(part.getMaster())){
    			WTList wtlinks = (WTList)masterIterationLinks.get(part.getMaster());
    			for (Iterator itr = wtlinks.persistableIterator(); itr.hasNext();){
    				addKeyedValue(relationships, (Persistable)itr.next(), part);
    			}
    		}
    	}
    	
    	return relationships;
    }
    
    /**
     * Appends value to the WTList under key, creating the list on first use and skipping a value
     * already present, so repeated calls with the same pair leave a single entry.
     */
    private void addKeyedValue(WTKeyedMap wtkeyedmap, Persistable key, Persistable value){
    	WTList wtlist = null;
    	if (wtkeyedmap.containsKey(key)){
    		wtlist = (WTList)wtkeyedmap.get(key);
    		if (wtlist.contains(value)){
    			return;
    		}
    	} else {
    		wtlist = new WTArrayList();
    		wtkeyedmap.put(key, wtlist);
    	}
    	
    	wtlist.add(value);
    }
    
    /**
     * Finds supersede links that have the given objects as role A and gathers their supersede
     * groups. It then fetches all links of those groups and maps each link's role A object to its
     * links. The result can therefore include role A objects outside endPointObjects that belong
     * to the same groups.
     */
    public WTKeyedMap getSupersededLinksMap(WTSet endPointObjects) throws WTException {
    	WTKeyedMap retObjects = new WTKeyedHashMap();
    	WTList aSet = SupersedeHelper.service.getSupersedeLinksFor(endPointObjects, "roleAObject");
        if (aSet.isEmpty()) {
        	return retObjects;
        }
        WTHashSet groupSet = new WTHashSet();
        for (Iterator linkitr = aSet.persistableIterator(SupersedeLink.class, true);linkitr.hasNext();)
        {
        	SupersedeLink supertemp = (SupersedeLink)linkitr.next();
        	SupersedeGroup newgroup = supertemp.getGroup();
        	// A link without a group is logged and skipped; if no link has a group, the empty map
        	// is returned.
        	if (newgroup != null)
        		groupSet.add(newgroup);
        	else {
                logger.error("Error - SupersedeGroup missing in SupersedeLink");
        	}
        }
        if (groupSet.isEmpty())
        	return retObjects;
        WTKeyedMap varray = SupersedeHelper.service.findSupersedeLinks(groupSet);
        for (WTKeyedMap.WTEntry entry : (Set<WTKeyedMap.WTEntry>)varray.entrySet()) {
        	for (Iterator groupitr = ((WTSet)entry.getValue()).persistableIterator(); groupitr.hasNext(); ) {
        		SupersedeLink slink = (SupersedeLink)groupitr.next();
        		Persistable supersededPart = slink.getRoleAObject();
				// A list is created the first time a role A object is seen; put is repeated for an
				// existing list, which leaves the map unchanged.
				WTList supersededLinks = (WTList)retObjects.get(supersededPart);
        		if( supersededLinks == null) {
					supersededLinks = new WTArrayList();
				}
				supersededLinks.add(slink);
				retObjects.put(supersededPart, supersededLinks);
        	}
        }
        return retObjects;
    }
}
