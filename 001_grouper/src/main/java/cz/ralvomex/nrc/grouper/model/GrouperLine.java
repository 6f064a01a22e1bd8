package cz.ralvomex.nrc.grouper.model;

/**
 *  radek vstupu/vystupu grouperu
 */

public class GrouperLine extends GrouperIO {

}
